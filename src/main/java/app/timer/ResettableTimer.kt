/*
 * Counts down on the given scope, calling the listener's onTick with each remaining count and
 * onFinish only when a run ends without cancellation. One cold flow is relaunched per run, and the
 * mutex serializes start, cancel and restart, so the field holds at most one job.
 */
package app.timer

import com.dalveren.luban.base.logger.LLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.cancelAndJoin

@ExperimentalCoroutinesApi
class ResettableTimer(
    private val count: Long,
    private val countDownInterval: Long,
    private val timerListener: TickListener,
    private val scope: CoroutineScope
) {

    private var tickJob: Job? = null

    private val mutex = Mutex()

    // Emits count, count - 1, ..., 1 with countDownInterval between ticks
    private val tickFlow = flow {
        var current = count
        // With count 3 and interval 1000, ticks 3, 2 and 1 arrive about 1000 ms apart, and
        // onFinish follows one more interval later; a count of 0 or less finishes at once with no
        // ticks.
        while (current > 0) {
            emit(current)
            delay(countDownInterval)
            current--
        }
    }
        .onCompletion {
            // A null cause means the loop ran out; a cancelled run only logs.
            if (it == null) {
                timerListener.onFinish()
            } else {
                LLog.h(TAG, "tickProducer cancel or exception , $it")
            }
        }
        .onEach {
            timerListener.onTick(it, count)
        }
        .catch { e ->
            LLog.h(TAG, "tickProducer catch exception , $e")
        }

    suspend fun start() {
        mutex.withLock {
            // Joining first lets the old run's completion handling finish before new ticks start.
            tickJob?.cancelAndJoin()
            tickJob = tickFlow.launchIn(scope)
        }
    }

    suspend fun cancel() {
        mutex.withLock {
            tickJob?.cancelAndJoin()
            tickJob = null
        }
    }

    /**
     * Behaves exactly like start.
     */
    suspend fun restart() {
        mutex.withLock {
            tickJob?.cancelAndJoin()
            tickJob = tickFlow.launchIn(scope)
        }
    }

    companion object {
        private const val TAG = "ResettableTimer"
    }
}
