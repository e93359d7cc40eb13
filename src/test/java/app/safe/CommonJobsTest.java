/*
 * Checks that wrapped tasks absorb the exceptions they throw. After two wrapped Runnables throw on
 * a one-thread executor, a third wrapped task still runs. A throwing SafeCallable yields null from
 * its Future, while a returning one yields its value.
 */
package app.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalveren.shopeetracker.interfaces.SafeCallable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonJobsTest {

    @Test
    public void wrappedTasksSwallowTheirFailuresAndKeepTheExecutorsThreadAlive() throws Exception {
        AtomicInteger ran = new AtomicInteger();
        // One worker thread runs the tasks in submission order, so the counter task and both
        // callables come after the two failing Runnables.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(SafeRunnables.wrapRunnable(() -> { throw new IllegalStateException("boom"); }));
        executor.execute(safe.SafeRunner.wrap(() -> { throw new IllegalStateException("boom"); }));
        executor.execute(SafeRunnables.wrapRunnable(ran::incrementAndGet));
        SafeCallable<Integer> failing = () -> { throw new IllegalStateException("boom"); };
        SafeCallable<Integer> answering = () -> 42;

        // If the exception had reached the Future, get would throw ExecutionException; the test
        // requires null instead.
        assertNull(executor.submit(failing).get());
        assertEquals(Integer.valueOf(42), executor.submit(answering).get());
        executor.shutdown();
        // Shutdown plus the wait makes sure every queued task has finished before ran is read.
        executor.awaitTermination(5, TimeUnit.SECONDS);
        assertEquals(1, ran.get());
    }
}
