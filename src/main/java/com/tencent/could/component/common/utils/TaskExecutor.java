/*
 * Holds one shared thread pool; InstanceHolder creates the instance the first time it is accessed,
 * through class initialization.
 */
package com.tencent.could.component.common.utils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public static final class InstanceHolder {
        public static final TaskExecutor instance = new TaskExecutor();
    }

    public ThreadPoolExecutor executorService;

    public TaskExecutor() {
        createExecutor();
    }

    public final void createExecutor() {
        // SynchronousQueue stores no tasks, so each task needs an idle or new thread, up to 64;
        // past that, CallerRunsPolicy runs it on the submitting thread.
        this.executorService = new ThreadPoolExecutor(
                8,
                64,
                60,
                TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                new ThreadPoolExecutor.CallerRunsPolicy()
        );
    }

}
