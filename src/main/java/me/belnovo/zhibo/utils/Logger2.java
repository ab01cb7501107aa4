/*
 * Every level funnels into write(). It prints to logcat under one tag when instance is non-null
 * and has output set. While enabled is true, it also appends the line to a bounded in-memory
 * queue. Setting instance to null, or to a Logger2(false), silences logcat without touching the
 * queue.
 */
package me.belnovo.zhibo.utils;

import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The app-wide logger. Lines go to logcat while the current instance is on; while enabled is true
 * they are also kept in logs, which LogActivity lists.
 */
public class Logger2 {
    private static final String TAG = "zhibo";
    private static final int MAX_LINES = 2000;

    public static boolean enabled = false;
    public static Logger2 instance = new Logger2(true);
    public static final ConcurrentLinkedQueue<String> logs = new ConcurrentLinkedQueue<>();

    private final boolean output;

    public Logger2(boolean output) {
        this.output = output;
    }

    private static void write(int priority, String msg) {
        if (instance != null && instance.output) {
            // String.valueOf turns a null msg into the text null, as Log.println rejects a null
            // message.
            Log.println(priority, TAG, String.valueOf(msg));
        }
        if (enabled) {
            logs.add(msg);
            // Drops the oldest lines until at most MAX_LINES remain, so the 2001st line evicts the
            // first.
            while (logs.size() > MAX_LINES) {
                logs.poll();
            }
        }
    }

    public static void log(String msg) {
        write(Log.VERBOSE, msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, msg);
    }

    public static void info(String msg) {
        write(Log.INFO, msg);
    }

    public static void warn(String msg) {
        write(Log.WARN, msg);
    }
}
