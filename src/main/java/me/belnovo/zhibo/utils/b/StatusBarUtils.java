/*
 * Picks the status-bar colouring path by API level. API 21 and up set the colour on the window
 * directly, 19 and 20 hand it to KitKatStatusBarTinter, and older versions do nothing.
 */
package me.belnovo.zhibo.utils.b;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Colours the status bar while {@link StatusBarConfig#enabled} is set, and does nothing otherwise.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color, boolean lightMode) {
        if (!StatusBarConfig.enabled) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(color);
            setStatusBarLightMode(window, lightMode);
        } else if (Build.VERSION.SDK_INT >= 19) {
            new KitKatStatusBarTinter().setStatusBarColor(window, color);
        }
    }

    public static void setStatusBarLightMode(Window window, boolean light) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit changes; the other system UI flags are read and
            // written back as they were. Below API 23 the call does nothing and the icon colour
            // stays as the system set it.
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
