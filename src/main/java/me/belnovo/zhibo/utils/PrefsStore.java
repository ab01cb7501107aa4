/*
 * Reuses PreferenceHelper's readers and writers over the separate zhibo_cache file, building a new
 * wrapper on each getInstance call.
 */
package me.belnovo.zhibo.utils;

import android.content.Context;

/**
 * The store of cached response bodies, a preference file of its own.
 */
public class PrefsStore extends PreferenceHelper {

    private PrefsStore(Context context) {
        super(context, "zhibo_cache");
    }

    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }
}
