package com.eldarix.audio;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Background executors: network requests on a small pool, file/media work (library scans, wave
 * data, audio edits) one job after another on its own thread.
 */
public class AppExecutors {

    private static final Executor networkIO = Executors.newFixedThreadPool(3);
    private static final Executor dbIO = Executors.newSingleThreadExecutor();

    public static void runNetworkIO(Runnable runnable) {
        networkIO.execute(runnable);
    }

    public static void runDbIO(Runnable runnable) {
        dbIO.execute(runnable);
    }
}
