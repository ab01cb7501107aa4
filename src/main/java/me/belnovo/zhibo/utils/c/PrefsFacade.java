/*
 * Forwards string reads and writes to the PrefsStore instance obtained for the application context
 * on each call; nothing is cached here.
 */
package me.belnovo.zhibo.utils.c;

import me.belnovo.zhibo.utils.AppContext;
import me.belnovo.zhibo.utils.PrefsStore;

public class PrefsFacade {

    public static String getString(String key) {
        return getStore().getString(key);
    }

    public static void putString(String key, String value) {
        getStore().putString(key, value);
    }

    static PrefsStore getStore() {
        return PrefsStore.getInstance(AppContext.getContext());
    }
}
