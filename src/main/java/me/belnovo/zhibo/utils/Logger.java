/*
 * Prefixes each message with its tag and appends the milliseconds elapsed since construction or
 * the last reset(), then hands the line to Logger2 at verbose level.
 */
package me.belnovo.zhibo.utils;

import android.os.SystemClock;

/**
 * A timing logger for one tag: log() writes the message with the time since reset().
 */
public class Logger {
    private final String tag;
    /**
     * elapsedRealtime keeps counting through deep sleep and ignores changes to the wall clock.
     */
    private long start = SystemClock.elapsedRealtime();

    public Logger(String tag) {
        this.tag = tag;
    }

    public void reset() {
        start = SystemClock.elapsedRealtime();
    }

    public void log(String msg) {
        Logger2.log(tag + ":" + msg + " +" + (SystemClock.elapsedRealtime() - start) + "ms");
    }
}
