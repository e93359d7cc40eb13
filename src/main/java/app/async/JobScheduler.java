/*
 * Runs a Runnable as a coroutine Job on the IO dispatcher, either at once or after a delay in
 * milliseconds, and returns that Job.
 */
package app.async;

import androidx.annotation.AnyThread;

import kotlinx.coroutines.Job;

public class JobScheduler {
    public static @AnyThread Job scheduleDelayed(final Runnable r, long delayMs) {
        return DispatchLaunchKt.launchDelayed(LuBanDispatchers.ioDispatcher, delayMs, r);
    }

    public static @AnyThread Job schedule(final Runnable r) {
        return DispatchLaunchKt.launch(LuBanDispatchers.ioDispatcher, r);
    }
}
