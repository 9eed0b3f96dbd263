/*
 * Submits each task to the shared TaskExecutor's executor service; it keeps no queue or threads of
 * its own.
 */
package com.tencent.ocr.sdk.utils;

import com.tencent.could.component.common.utils.TaskExecutor;

/**
 * Runs background work on the shared TaskExecutor pool.
 */
public class ThreadPoolUtils {

    public static final class ThreadPoolHolder {
        public static final ThreadPoolUtils INSTANCE = new ThreadPoolUtils();
    }

    public void execute(Runnable task) {
        TaskExecutor.InstanceHolder.instance.executorService.execute(task);
    }
}
