/*
 * Shares one single-thread executor across the app, so tasks handed over through getInstance run
 * one at a time in submission order.
 */
package me.belnovo.zhibo.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for database writes, so writes to the same row run in order.
 */
public class TaskExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Executor getInstance() {
        return executor;
    }
}
