package service

/**
 * Sends the monitoring SDK's protobuf reports to its collector.
 */
interface ServiceApi {
    /** Queues the upload of [data]; the result is only logged. */
    fun uploadAsync(data: ByteArray)

    /** Uploads [data] on the caller's thread; true when the collector accepted it. */
    fun uploadSync(data: ByteArray): Boolean
}
