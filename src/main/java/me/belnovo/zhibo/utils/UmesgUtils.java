/*
 * Sends one named event, live_click or vod_click, to MobclickAgent with the context held by
 * AppContext.
 */
package me.belnovo.zhibo.utils;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events: a live channel or a VOD program was opened.
 */
public class UmesgUtils {

    public static void onLiveClick() {
        MobclickAgent.onEvent(AppContext.getContext(), "live_click");
    }

    public static void onVodClick() {
        MobclickAgent.onEvent(AppContext.getContext(), "vod_click");
    }
}
