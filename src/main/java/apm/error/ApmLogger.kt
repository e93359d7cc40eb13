package apm.error

/**
 * The writer behind ApmLog; the host may hand in its own through ApmBuilder.
 */
interface ApmLogger {
    fun log(level: Int, tag: String, msg: String, throwable: Throwable?)
}
