/*
 * Collects the callable, the callbacks, the pool type, priority, timing and retry count for one
 * task, and passes them in a single call to ExecutorManager.submitTask. The setters return the
 * builder for chaining, and submit checks the settings first, returning silently without
 * submitting when they are incomplete.
 */
package com.dalveren.shpssdk.concurrent;

import androidx.annotation.IntRange;

import java.util.concurrent.TimeUnit;

public class TaskBuilder <T> {
  private Callbacks.TaskCallable<T> callable;
  private Callbacks.InterruptCallback interruptCallback;
  private Callbacks.ErrorCallback errorCallback;
  private Callbacks.ResultCallback<T> successCallback;
  private Callbacks.CompleteCallback completeCallback;

  private ExecutorType poolType;
  private int priority;
  /**
   * A zero delay and period with no time unit pass the check in submit, so a one-shot task needs
   * no setTimeUnit call.
   */
  private long delay = 0;
  private long period = 0;
  private TimeUnit timeUnit;
  /**
   * Defaults to 5; the annotation declares a range of 1 to 10, but the setter does not enforce it.
   */
  private int retryCount = 5;

  public TaskBuilder<T> setRetryCount(@IntRange(from = 1, to = 10) int retryCount) {
    this.retryCount = retryCount;
    return this;
  }

  public TaskBuilder<T> setSuccessCallback(Callbacks.ResultCallback<T> successCallback) {
    this.successCallback = successCallback;
    return this;
  }

  public TaskBuilder<T> setPeriod(long period) {
    this.period = period;
    return this;
  }

  public TaskBuilder<T> setErrorCallback(Callbacks.ErrorCallback errorCallback) {
    this.errorCallback = errorCallback;
    return this;
  }

  public TaskBuilder<T> setPoolType(ExecutorType poolType) {
    this.poolType = poolType;
    return this;
  }

  public TaskBuilder<T> setCompleteCallback(Callbacks.CompleteCallback completeCallback) {
    this.completeCallback = completeCallback;
    return this;
  }

  public TaskBuilder<T> setCallable(Callbacks.TaskCallable<T> callable) {
    this.callable = callable;
    return this;
  }

  public TaskBuilder<T> setPriority(int priority) {
    this.priority = priority;
    return this;
  }

  public void submit() {
    // A FIXED pool also needs a positive priority; the other pool types accept any priority,
    // including the default of 0.
    if (poolType == null || callable == null || (priority <= 0 && poolType == ExecutorType.FIXED)) {
      return;
    }
    // Example: setDelay(500) without setTimeUnit drops the task, since 500 has no unit.
    if (timeUnit == null && (delay != 0 || period != 0)) {
      // Missing time unit when set delay or period
      return;
    }
    ExecutorManager.getInstance().submitTask(poolType, callable, priority, retryCount, delay, period, timeUnit, interruptCallback,
        successCallback, completeCallback, errorCallback);
  }

  public TaskBuilder<T> setInterruptCallback(Callbacks.InterruptCallback interruptCallback) {
    this.interruptCallback = interruptCallback;
    return this;
  }

  public TaskBuilder<T> setDelay(long delay) {
    this.delay = delay;
    return this;
  }

  public TaskBuilder<T> setTimeUnit(TimeUnit timeUnit) {
    this.timeUnit = timeUnit;
    return this;
  }
}
