package imagemonitor

/**
 * The stages of one image load (keyed by model and request id), as the image loader reports them
 * to the image monitor.
 */
interface ImageEventListener {
    fun onRequestStart(model: String, requestUUid: String?, dataSource: String)
    fun onRequestEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?)
    fun onMemoryLoadStart(model: String, requestUUid: String?)
    fun onMemoryLoadEnd(model: String, requestUUid: String?)
    fun onDownloadStart(model: String, requestUUid: String?)
    fun onDownloadEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?)
    fun onDiskLoadStart(model: String, requestUUid: String?)
    fun onDiskLoadEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?)
    fun onDecodeStart(model: String, requestUUid: String?)
    fun onDecodeEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?)
    fun getImageInfo(model: String, requestUUid: String?): ImageInfo2?
}
