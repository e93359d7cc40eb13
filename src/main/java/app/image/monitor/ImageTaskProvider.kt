/*
 * Supplies the IMAGE task by building one TaskProperty from the toggle and the image monitor
 * config, using a default ImageMonitor when the config is null; each getTask call makes a new
 * ImageTask that shares this property.
 */
package app.image.monitor

import app.ccms.MonitorConfig.ImageMonitor
import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty

public class ImageTaskProvider(toggleOn: Boolean, config: ImageMonitor?) : TaskHolder{
        override val property = TaskProperty(
            "IMAGE",
            1,
            config ?: ImageMonitor(),
            toggleOn,
            true
        )

        override fun getTask(): MonitoredTask {
            return ImageTask(property)
        }

}
