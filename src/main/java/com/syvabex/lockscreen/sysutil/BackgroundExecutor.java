/*
 * One process-wide pool for work off the main thread.
 */
package com.syvabex.lockscreen.sysutil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    /**
     * A cached pool starts threads as needed, reuses idle ones and has no upper bound.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return executor;
    }
}
