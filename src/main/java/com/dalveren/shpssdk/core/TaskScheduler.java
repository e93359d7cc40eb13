package com.dalveren.shpssdk.core;

import b10.ThreadPoolScheduler;

import com.dalveren.shpssdk.concurrent.ExecutorManager;
import com.dalveren.shpssdk.concurrent.ExecutorType;
import com.dalveren.threadpool.ThreadPoolType;

import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on the ThreadPoolScheduler CPU pool when it could be obtained at construction,
 * otherwise on ExecutorManager.
 */
public class TaskScheduler {
    private static volatile TaskScheduler instance;

    private boolean available;

    /**
     * Availability is probed once. If ThreadPoolScheduler.getInstance() throws here, every later post
     * uses ExecutorManager for the life of the instance.
     */
    private TaskScheduler() {
        try {
            ThreadPoolScheduler.getInstance();
            available = true;
        } catch (Throwable throwable) {
            available = false;
        }
    }

    /**
     * Adapts a Runnable to a value-returning task. The three wrappers behave the same.
     */
    private static Void runRunnable(Runnable runnable) {
        runnable.run();
        return null;
    }

    /**
     * A negative delay is clamped to 0. Returns false for a null runnable or if scheduling throws.
     * True means only that the task was scheduled.
     */
    public static boolean postDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return false;
        }
        try {
            if (getInstance().available) {
                ThreadPoolScheduler.getInstance().schedule(ThreadPoolType.CPU, () -> runTaskInCpuPool(runnable), Math.max(delay, 0L), 0L, TimeUnit.MILLISECONDS);
            } else {
                // The current executor type is preferred. DEFAULT is used only when none is set.
                ExecutorType executorType = ExecutorManager.getInstance().getCurrentExecutorType();
                if (executorType != null) {
                    ExecutorManager.getInstance().schedule(executorType, () -> runTaskInQueue(runnable), Math.max(delay, 0L), 0L, TimeUnit.MILLISECONDS);
                } else {
                    ExecutorManager.getInstance().schedule(ExecutorType.DEFAULT, () -> runRunnable(runnable), Math.max(delay, 0L), 0L, TimeUnit.MILLISECONDS);
                }
            }
            return true;
        } catch (Throwable throwable) {
            LogUtil.logWarningException(throwable);
            return false;
        }
    }

    private static Void runTaskInQueue(Runnable runnable) {
        runnable.run();
        return null;
    }

    private static Void runTaskInCpuPool(Runnable runnable) {
        runnable.run();
        return null;
    }

    public static TaskScheduler getInstance() {
        // Double-checked locking. This depends on instance being volatile.
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public static boolean post(Runnable runnable) {
        return postDelayed(runnable, 0L);
    }
}
