/*
 * Configures image reporting: running the task copies its toggle and sample rate into
 * ImageReporter, and every later report then carries those values.
 */
package app.image.monitor

import app.task3.BaseTask
import app.task3.TaskProperty
import com.dalveren.luban.base.logger.LLog

internal class ImageTask(
    property: TaskProperty
) : BaseTask(property) {

    companion object {
        private const val TAG = "IMAGE_Task"
    }


    override suspend fun run() {
        LLog.debug(TAG, "ImageTask run $property")
        ImageReporter.setEnabled(property.toggleOn)
        ImageReporter.setPendingCount(getSampleRate())
    }
}
