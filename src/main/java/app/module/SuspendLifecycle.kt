/*
 * Suspendable start and stop hooks that both default to doing nothing, so implementers may
 * override either.
 */
package app.module

interface SuspendLifecycle {
    suspend fun start() {
    }

    suspend fun stop() {
    }
}
