/*
 * Callback through which SLA events are handed to the host.
 */
package app.offline.config

interface SlaConfig {
    fun reportSLAEvent(path: String?, httCode: Int, duration: Long, bizCode: Int, backendDuration: Long, requestId: String?)
}
