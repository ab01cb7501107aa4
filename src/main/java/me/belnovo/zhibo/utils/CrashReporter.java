/*
 * Chains a logging handler in front of whatever default uncaught-exception handler was installed
 * before. A crash is first written through Logger2 at warn level and then passed on unchanged.
 * Calling init again does nothing once a Reporter is already the default, so handlers never stack.
 */
package me.belnovo.zhibo.utils;

import android.app.Application;
import android.util.Log;

/**
 * Logs an uncaught exception before the default handler takes it.
 */
public class CrashReporter {

    public static void init(Application application) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Reporter) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Reporter(previous));
    }

    static class Reporter implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Reporter(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Logger2.warn("crash in " + t.getName() + ": " + Log.getStackTraceString(e));
            // With no earlier handler, the crash is only logged and nothing else handles it.
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        }
    }
}
