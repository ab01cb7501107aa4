/*
 * Each schedule call creates its own daemon java.util.Timer, whose thread only keeps time. Every
 * tick is posted to a main-thread Handler, so callbacks always run on the main thread and may
 * touch views. The caller can cancel the returned Timer to stop further ticks. runDelayed skips
 * Timer and posts straight to the handler.
 */
package me.belnovo.zhibo.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timers whose callbacks run on the main thread. A repeating callback stops its timer by returning
 * true from onTick.
 */
public class TimerUtils {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public interface TimerCallback {
        /**
         * Called with the tick count, from 0; true stops the timer.
         */
        default boolean onTick(int count) {
            // A callback that implements only onTimer never stops a repeating timer, because this
            // default always returns false.
            onTimer();
            return false;
        }

        default void onTimer() {
        }
    }

    public static abstract class SimpleTimerCallback implements TimerCallback {
        @Override
        public boolean onTick(int count) {
            onTimer(count);
            return false;
        }

        public abstract void onTimer(int count);
    }

    /**
     * Runs the callback once after delay ms.
     */
    public static Timer schedule(long delay, final TimerCallback callback) {
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTick(0);
                    }
                });
                // The cancel runs on the timer thread right after posting, so the posted callback
                // still runs on the main thread.
                timer.cancel();
            }
        }, delay);
        return timer;
    }

    /**
     * Runs the callback after delay ms and then every period ms until it returns true or the
     * timer is cancelled.
     */
    public static Timer schedule(long delay, long period, final TimerCallback callback) {
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            int count = 0;
            boolean cancelled = false;

            @Override
            public void run() {
                // The count is taken on the timer thread, so ticks are numbered 0, 1, 2 in firing
                // order even when posts queue up behind a busy main thread.
                final int tick = count++;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks posted before the stop still arrive; the cancelled flag makes them
                        // return without calling the callback.
                        if (!cancelled && callback.onTick(tick)) {
                            cancelled = true;
                            timer.cancel();
                        }
                    }
                });
            }
        }, delay, period);
        return timer;
    }

    public static void runDelayed(long delay, Runnable callback) {
        main.postDelayed(callback, delay);
    }
}
