/*
 * Builds thread pools whose shape depends on the pool type, each with a TaskQueue and a
 * NamedThreadFactory carrying the given priority. The constructor hands the executor back to its
 * queue. With rejection enabled, the queue refuses tasks while the pool is below its maximum, so
 * the executor adds threads up to that maximum before it queues anything.
 */
package com.dalveren.shpssdk.concurrent;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor extends ThreadPoolExecutor {

  private static final int MAX_POOL_SIZE = 128;

  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();


  private TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, TaskQueue  queue, ThreadFactory  factory) {
    super(corePoolSize, maximumPoolSize, keepAliveTime, unit, queue, factory);
    queue.setExecutor(this);
  }

  @NonNull
  public static TaskExecutor create(ExecutorType poolType, int size, int priority) {
    switch (poolType) {
      case SINGLE:
        return new TaskExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new TaskQueue(), new NamedThreadFactory(priority, poolType));
      case CACHED:
        return new TaskExecutor(0, MAX_POOL_SIZE, 60, TimeUnit.SECONDS, new TaskQueue(true), new NamedThreadFactory(priority, poolType));
      case COMPUTE:
        // Example: with 4 processors, COMPUTE keeps 5 core threads and grows to 9, and each extra
        // thread ends after 30 idle seconds.
        return new TaskExecutor(CPU_COUNT + 1, CPU_COUNT * 2 + 1, 30, TimeUnit.SECONDS, new TaskQueue(true), new NamedThreadFactory(priority, poolType));
      case IO:
        return new TaskExecutor(CPU_COUNT * 2 + 1, CPU_COUNT * 2 + 1, 30, TimeUnit.SECONDS, new TaskQueue(), new NamedThreadFactory(priority, poolType));
      default:
        // size is used only here, for pool types not listed above.
        return new TaskExecutor(size, size, 0, TimeUnit.MILLISECONDS, new TaskQueue(true), new NamedThreadFactory(priority, poolType));
    }
  }
}
