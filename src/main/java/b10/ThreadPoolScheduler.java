package b10;

import com.dalveren.threadpool.ThreadPoolType;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * The shared thread pools' scheduler: getInstance() is the process instance, schedule() runs a task
 * on the pool of the given type after a delay, and again every period when the period is positive.
 */
public final class ThreadPoolScheduler {
    private static final ThreadPoolScheduler INSTANCE = new ThreadPoolScheduler();

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "pool-timer");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolScheduler() {
    }

    public static ThreadPoolScheduler getInstance() {
        return INSTANCE;
    }

    public ScheduledFuture<?> schedule(ThreadPoolType type, Callable<?> task, long delay, long period, TimeUnit unit) {
        return schedule(type::getExecutor, task, delay, period, unit);
    }

    /** The pool is looked up at each run, so a pool swapped meanwhile takes the next run. */
    public ScheduledFuture<?> schedule(Supplier<Executor> pool, Callable<?> task, long delay, long period, TimeUnit unit) {
        Runnable dispatch = () -> pool.get().execute(() -> {
            try {
                task.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        if (period > 0) {
            return timer.scheduleAtFixedRate(dispatch, delay, period, unit);
        }
        return timer.schedule(dispatch, delay, unit);
    }
}
