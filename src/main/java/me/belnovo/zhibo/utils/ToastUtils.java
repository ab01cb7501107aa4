/*
 * Both entry points funnel into one helper that builds the toast from AppContext's context on the
 * main thread, so callers may use them from any thread.
 */
package me.belnovo.zhibo.utils;

import android.widget.Toast;

/**
 * Toasts through the app context, shown on the main thread.
 */
public class ToastUtils {

    public static void show(final String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), msg, duration).show();
            }
        });
    }
}
