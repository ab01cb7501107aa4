package me.belnovo.zhibo.utils;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events: c() a live channel was opened, d() a VOD program was opened.
 */
public class UmesgUtils {

    public static void c() {
        MobclickAgent.onEvent(AppContext.getContext(), "live_click");
    }

    public static void d() {
        MobclickAgent.onEvent(AppContext.getContext(), "vod_click");
    }
}
