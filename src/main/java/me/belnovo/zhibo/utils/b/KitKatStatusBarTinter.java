package me.belnovo.zhibo.utils.b;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

// Android Kitkat version of the tinting API.
/* package */class KitKatStatusBarTinter implements StatusBarTinter {

    // Returns the height of the status bar in pixels, or 0 if the resource is not found.
    private static int getStatusBarHeight(Context context) {
        // Falls back to 0 when the platform has no such dimension; a zero-height view then shows
        // no color.
        int result = 0;
        Resources resources = context.getResources();
        // getIdentifier returns 0 for a missing resource, so only positive ids are looked up.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Every call adds the translucent flag, which lets window content extend under the status bar
     * so the view drawn at the top of the decor shows there.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarColor(Window window, int statusBarColor) {
        // add flags needed to enable translucent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();

        // fake status bar view used to add color which covers only status bar area.
        View statusBarFakeView = decorViewGroup.findViewWithTag("ghStatusBarView");
        // The tag lookup makes repeated calls reuse one view and only change its color, instead of
        // stacking new views.
        if (statusBarFakeView == null) {
            // creating a new fake view for this purpose so that color set afterwards works right.
            statusBarFakeView = new View(window.getContext());
            statusBarFakeView.setTag("ghStatusBarView");
            // The height is read once, when the view is created; later calls keep that height.
            int statusBarHeight = getStatusBarHeight(window.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight
            );
            // The decor view is a FrameLayout, so top gravity pins this view to the status bar
            // strip.
            layoutParams.gravity = Gravity.TOP;
            statusBarFakeView.setLayoutParams(layoutParams);

            decorViewGroup.addView(statusBarFakeView);
        }

        // assign color to custom view used to simulate the appearance of status bar.
        statusBarFakeView.setBackgroundColor(statusBarColor);
        // Light mode is switched on for every color passed in, dark or light.
        StatusBarUtils.setStatusBarLightMode(window, true);
    }

}
