package com.dalveren.shpssdk.concurrent;

import java.util.EnumMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide entry to the SDK's pools: one TaskExecutor per ExecutorType, a timer that hands
 * delayed and periodic work to them, and the queue of tasks not yet cleaned up. An executor set by
 * the host replaces the SDK's pools for plain scheduled work.
 */
public class ExecutorManager {
    private static volatile ExecutorManager instance;

    private final Map<ExecutorType, TaskExecutor> executors = new EnumMap<>(ExecutorType.class);
    private final Queue<Task> taskQueue = new ConcurrentLinkedQueue<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "sps-timer");
        thread.setDaemon(true);
        return thread;
    });
    private volatile Executor hostExecutor;
    private volatile ExecutorType currentExecutorType;

    private ExecutorManager() {
    }

    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null executor brings back the SDK's own pools.
     */
    public void setExecutor(Executor executor) {
        this.hostExecutor = executor;
        this.currentExecutorType = executor == null ? null : ExecutorType.DEFAULT;
    }

    public ExecutorType getCurrentExecutorType() {
        return currentExecutorType;
    }

    public Queue<Task> getTaskQueue() {
        return taskQueue;
    }

    private synchronized TaskExecutor executorFor(ExecutorType type, int size, int priority) {
        TaskExecutor executor = executors.get(type);
        if (executor == null) {
            executor = TaskExecutor.create(type, size, priority);
            executors.put(type, executor);
        }
        return executor;
    }

    private Executor targetFor(ExecutorType type) {
        Executor host = hostExecutor;
        if (host != null && type == currentExecutorType) {
            return host;
        }
        return executorFor(type, Runtime.getRuntime().availableProcessors(), Thread.NORM_PRIORITY);
    }

    /**
     * Runs the callable on the pool of the given type after delay, then every period when period is
     * positive.
     */
    public ScheduledFuture<?> schedule(ExecutorType type, Callable<?> callable, long delay, long period, TimeUnit unit) {
        return b10.ThreadPoolScheduler.getInstance().schedule(() -> targetFor(type), callable, delay, period, unit);
    }

    /**
     * The task is queued until it cleans up. A pool that refuses it is retried up to retryCount
     * times; FIXED pools take their size from priority.
     */
    public <T> void submitTask(ExecutorType poolType, Callbacks.TaskCallable<T> callable, int priority, int retryCount,
                               long delay, long period, TimeUnit timeUnit, Callbacks.InterruptCallback interruptCallback,
                               Callbacks.ResultCallback<T> successCallback, Callbacks.CompleteCallback completeCallback,
                               Callbacks.ErrorCallback errorCallback) {
        Task<T> task = new Task<T>().setCallable(callable).setInterruptCallback(interruptCallback)
                .setSuccessCallback(successCallback).setCompleteCallback(completeCallback).setErrorCallback(errorCallback);
        task.setDetached(period > 0);
        taskQueue.add(task);
        int threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
        TaskExecutor executor = executorFor(poolType, Math.max(priority, 1), threadPriority);
        Runnable dispatch = () -> {
            for (int attempt = 0; ; attempt++) {
                try {
                    executor.execute(task);
                    return;
                } catch (RejectedExecutionException e) {
                    if (attempt >= retryCount) {
                        task.cleanup();
                        return;
                    }
                }
            }
        };
        if (period > 0) {
            task.setScheduledFuture(timer.scheduleAtFixedRate(dispatch, delay, period, timeUnit));
        } else if (delay > 0) {
            task.setScheduledFuture(timer.schedule(dispatch, delay, timeUnit));
        } else {
            dispatch.run();
        }
    }
}
