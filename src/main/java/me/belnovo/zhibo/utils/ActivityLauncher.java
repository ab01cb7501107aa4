/*
 * Starts an activity of the given class from the supplied context by wrapping the class in an
 * explicit Intent.
 */
package me.belnovo.zhibo.utils;

import android.content.Context;
import android.content.Intent;

/**启动Activity
 *
 */
public class ActivityLauncher {

    /**启动Activity
     * @param from
     * @param cls
     */
    public static void startActivity(Context from, Class<?> cls) {
        final Intent intent = new Intent(from, cls);
        from.startActivity(intent);
    }

}
