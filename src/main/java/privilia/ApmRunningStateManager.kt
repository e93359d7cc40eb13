/*
 * Tracks the APM lifecycle as one atomically held state and tells registered callbacks about each
 * change. Init and run events may only move the state forward one step, and only from the expected
 * previous state, checked by compare-and-set. An exit event overwrites any state. Callbacks run
 * synchronously on the thread that reports the event.
 */
package privilia

import apm.error.ErrorReporter
import com.dalveren.apm.base.api.state.ApmRunningState
import com.dalveren.apm.core.workflow.ApmRunningEvent
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

object ApmRunningStateManager {

    @JvmField
    val state = AtomicReference(ApmRunningState.UNINITIALIZED)

    @JvmField
    val listeners = CopyOnWriteArrayList<(ApmRunningState) -> Unit>()

    fun onRunningEvent(event: ApmRunningEvent) {
        when (event) {
            ApmRunningEvent.INIT_START -> transitionState(ApmRunningState.UNINITIALIZED, ApmRunningState.INITIALIZING)
            ApmRunningEvent.INIT_FINISH -> transitionState(ApmRunningState.INITIALIZING, ApmRunningState.INITIALIZED)
            ApmRunningEvent.RUN -> transitionState(ApmRunningState.INITIALIZED, ApmRunningState.RUNNING)
            ApmRunningEvent.EXIT -> forceState(ApmRunningState.EXITED)
            else -> {}
        }
    }

    fun transitionState(oldState: ApmRunningState, newState: ApmRunningState) {
        // This fails if another thread changed the state first or events came out of order, for
        // example RUN while still INITIALIZING. The error is reported and listeners are not
        // notified.
        val success = state.compareAndSet(oldState, newState)
        if (!success) {
            ErrorReporter.reportIllegalState("[ApmRunningState] can't convert state from[$oldState] to[$newState]")
            return
        }

        listeners.forEach { listener ->
            listener(newState)
        }
    }

    /**
     * Skips the predecessor check, so listeners hear EXITED even if the state was already EXITED.
     */
    fun forceState(newState: ApmRunningState) {
        state.set(newState)

        listeners.forEach { listener ->
            listener(newState)
        }
    }

}
