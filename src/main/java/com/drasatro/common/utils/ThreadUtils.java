/*
 * Runs tasks on one shared pool of five threads, created on first use and never shut down.
 */
package com.drasatro.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static ExecutorService executor;

    private static ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        return executor;
    }

    //Submit a task to the executor
    public static void execute(Runnable task) {
        // Any exception a task throws is captured in the Future that submit returns, and that
        // Future is not kept.
        getExecutor().submit(task);
    }

}
