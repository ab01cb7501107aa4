/*
 * Sends work either to a shared cached thread pool, which creates threads on demand, or to the
 * main thread.
 */
package me.belnovo.zhibo.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a background pool or on the main thread.
 */
public class ThreadHelper {
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void runInBackground(Runnable r) {
        pool.execute(r);
    }

    public static void runOnUiThread(Runnable r) {
        // On the main thread the runnable runs at once and synchronously, before this call
        // returns; elsewhere it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }
}
