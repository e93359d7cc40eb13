package image

import app.apm.toggle.ApmToggles
import app.ccms.MonitorConfig
import app.image.monitor.ImageReporter
import app.image.monitor.ImageTaskProvider
import app.monitor.listener.ListenerRegistry
import app.task3.TaskHolder
import app.zentadex.GlideImageEventListener
import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.api.image.ImageModuleApi
import imagemonitor.ImageEventListener
import imagemonitor.ImageInfo2
import task.TaskModule

/**
 * The image module ImageSpearLoader builds when no other is in the app: its task turns the image
 * reporter on under the image monitor's toggle; Glide's loads reach it through the Glide listener.
 */
class ImageModuleImpl : ImageModuleApi, TaskModule {

    private val observers = ListenerRegistry<IImageCallback>()

    override fun taskFactory(): TaskHolder =
        ImageTaskProvider(ApmToggles.isImageMonitorOn(), MonitorConfig.imageMonitor)

    override fun report(imageInfo: ImageInfo2) = ImageReporter.report(imageInfo)

    override fun getImageObserver(): ListenerRegistry<IImageCallback> = observers

    override fun getImageEventListener(): ImageEventListener = GlideImageEventListener
}
