package customevent

import com.dalveren.luban.module.custom.data.CustomInfo
import customapi.EventBuilder
import customtask.CustomTask
import scheduler.TaskScheduler

/**
 * Builds custom events; a submitted event goes to the running custom task and is dropped when the
 * custom monitor does not run.
 */
object EventFactory {
    fun create(eventType: Int): EventBuilder = CustomEventBuilder(eventType)

    private class CustomEventBuilder(private val eventType: Int) : EventBuilder {
        private val dimensions = mutableListOf<String>()
        private val values = mutableListOf<Double>()

        @Synchronized
        override fun setDimensions(newDimensions: List<String>): EventBuilder = apply {
            dimensions.clear()
            dimensions.addAll(newDimensions)
        }

        @Synchronized
        override fun setDimension(dimension: String): EventBuilder = apply { dimensions.add(dimension) }

        @Synchronized
        override fun setValues(newValues: List<Double>): EventBuilder = apply {
            values.clear()
            values.addAll(newValues)
        }

        @Synchronized
        override fun setValue(value: Double): EventBuilder = apply { values.add(value) }

        @Synchronized
        override fun reset() {
            dimensions.clear()
            values.clear()
        }

        override fun submit() {
            val info = synchronized(this) { CustomInfo(eventType, dimensions.toList(), values.toList()) }
            (TaskScheduler.findTask(CustomTask.NAME) as? CustomTask)?.report(info)
        }
    }
}
