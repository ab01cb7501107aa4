package me.belnovo.zhibo.utils;

import android.content.Context;

/**
 * Device helpers of the player; most answer through AppContext.
 */
public class DeviceUtil {

    /**
     * The video size in pixels from which the player decodes in hardware in Auto mode.
     */
    public static int hardDecodeThreshold() {
        return 1280;
    }

    public static String formatTime(long ms) {
        return AppContext.formatTime(ms);
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static int dp(int dp) {
        return AppContext.dpToPx(dp);
    }
}
