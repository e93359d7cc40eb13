package image

import app.monitor.listener.ListenerRegistry
import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.api.image.ImageModuleApi
import imagemonitor.ImageEventListener
import imagemonitor.ImageInfo2

/**
 * The image module used when the real one is not in the app (ImageSpearLoader's fallback): it
 * reports nothing and its listener ignores every stage. Observers can still be registered.
 */
class ImageModuleImpl : ImageModuleApi {

    private val observers = ListenerRegistry<IImageCallback>()

    private val listener = object : ImageEventListener {
        override fun onRequestStart(model: String, requestUUid: String?, dataSource: String) {}
        override fun onRequestEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?) {}
        override fun onMemoryLoadStart(model: String, requestUUid: String?) {}
        override fun onMemoryLoadEnd(model: String, requestUUid: String?) {}
        override fun onDownloadStart(model: String, requestUUid: String?) {}
        override fun onDownloadEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?) {}
        override fun onDiskLoadStart(model: String, requestUUid: String?) {}
        override fun onDiskLoadEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?) {}
        override fun onDecodeStart(model: String, requestUUid: String?) {}
        override fun onDecodeEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?) {}
        override fun getImageInfo(model: String, requestUUid: String?): ImageInfo2? = null
    }

    override fun report(imageInfo: ImageInfo2) {}

    override fun getImageObserver(): ListenerRegistry<IImageCallback> = observers

    override fun getImageEventListener(): ImageEventListener = listener
}
