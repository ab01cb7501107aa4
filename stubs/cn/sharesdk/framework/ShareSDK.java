package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK sign-in service (not served by any registry): nothing to set up.
 */
public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
