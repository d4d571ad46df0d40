package com.qualara.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs tasks on a shared cached thread pool.
 */
public enum TaskExecutor {
    /**
     * Single enum constant, so one pool is shared by the whole process.
     */
    instance;

    private final java.util.concurrent.ExecutorService executor;
    private TaskExecutor(){
        // A cached pool creates threads on demand and reuses idle ones. It is never shut down
        // here.
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Submits an async task to be executed. 
     * @param runnable The task to be executed asynchronously
     * @return a handle to the task, primarily useful for termination
     */
    public final Future<?> submit(Runnable runnable){
        return executor.submit(runnable);
    }
}
