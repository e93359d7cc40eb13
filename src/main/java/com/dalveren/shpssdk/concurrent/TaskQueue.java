package com.dalveren.shpssdk.concurrent;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Work queue that can refuse offers, so the attached ThreadPoolExecutor adds a thread before it
 * queues work.
 */
public class TaskQueue extends LinkedBlockingQueue {

    private boolean rejectWhenBusy;
    private TaskExecutor executor;

    public TaskQueue() {
    }

    public TaskQueue(boolean rejectWhenBusy) {
        this.rejectWhenBusy = rejectWhenBusy;
    }

    @Override
    public boolean offer(Object o) {
        // The cast assumes only Runnables are offered. Any other type throws ClassCastException.
        return tryOffer((Runnable) o);
    }

    // Refusing the task while the pool can still grow makes the executor start a new thread
    public boolean tryOffer(Runnable runnable) {
        // With no executor attached, or rejectWhenBusy off, this acts as a plain unbounded queue.
        if (rejectWhenBusy && executor != null && executor.getPoolSize() < executor.getMaximumPoolSize()) {
            return false;
        }
        return super.offer(runnable);
    }

    public void setExecutor(TaskExecutor executor) {
        this.executor = executor;
    }
}
