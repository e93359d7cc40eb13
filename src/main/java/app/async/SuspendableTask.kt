/*
 * Suspending work that runRepeating executes; @Throws declares ClassNotFoundException for Java
 * callers.
 */
package app.async

interface SuspendableTask {
    @Throws(ClassNotFoundException::class)
    suspend fun run()
}
