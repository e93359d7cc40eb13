/*
 * Two SuspendableGate instances, created when ThreadPools is first accessed.
 */
package app.threadpool2

import app.threadpool.SuspendableGate

object ThreadPools {
    val fastPool = SuspendableGate()
    val slowPool = SuspendableGate()
}
