/*
 * Acts as a one-way gate. Await suspends until release opens it, and after that every await
 * returns true at once. Release sets the flag and drains the waiter list under the lock, then
 * resumes the waiters outside it.
 */
package app.threadpool

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SuspendableGate {
    @Volatile
    private var open = false
    private val waiters = mutableListOf<Continuation<Boolean>>()

    suspend fun await(): Boolean = suspendCoroutine { continuation ->
        if (!open) {
            synchronized(waiters) {
                // This second check under the lock keeps a waiter from joining after release has
                // drained the list, where it would never resume.
                if (!open) {
                    waiters.add(continuation)
                    return@suspendCoroutine
                }
            }
        }
        continuation.resume(true)
    }

    fun release() {
        val pending = synchronized(waiters) {
            open = true
            val copy = waiters.toList()
            waiters.clear()
            copy
        }
        pending.forEach { it.resume(true) }
    }
}
