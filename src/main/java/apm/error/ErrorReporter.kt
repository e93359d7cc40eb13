/*
 * Routes errors so debug builds fail fast by rethrowing, while other builds only log them under
 * the ApmError tag.
 */
package apm.error

import sdk.ApmSdk
import com.dalveren.apm.base.log.ApmLog

internal object ErrorReporter {
    fun report(throwable: Throwable) {
        if (ApmSdk.isDebug()) {
            throw throwable
        } else {
            ApmLog.errorWithThrowable("ApmError", throwable)
        }
    }

    /**
     * Each helper wraps the message in its exception type before reporting.
     */
    fun reportIllegalArgument(msg: String) = report(IllegalArgumentException(msg))
    fun reportRuntime(msg: String) = report(RuntimeException(msg))
    fun reportIllegalState(msg: String) = report(IllegalStateException(msg))
}
