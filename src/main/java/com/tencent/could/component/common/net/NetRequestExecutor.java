package com.tencent.could.component.common.net;

import com.tencent.could.component.common.utils.TaskExecutor;

/**
 * Runs network tasks on the shared TaskExecutor pool.
 */
public class NetRequestExecutor {

    public static final NetRequestExecutor instance = new NetRequestExecutor();

    public void execute(NetRequestTask task) {
        // Returns at once; the task runs, and calls back, on a pool thread.
        TaskExecutor.InstanceHolder.instance.executorService.execute(task);
    }
}
