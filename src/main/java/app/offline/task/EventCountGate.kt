package app.offline.task

import eventconfig.EventConfigRegistry
import java.util.Date

object EventCountGate {
    // Runs the task for this type once the count threshold is reached and the interval has passed
    fun countEvent(type: Int, count: Int = 1) {
        val config = EventConfigRegistry.getConfigs()[type] ?: return
        // The count keeps growing while throttled and is reset only when the task is scheduled.
        config.setCount(config.getCount() + count)
        if (config.getCount() < config.getThreshold()) {
            return
        }
        val now = Date().time
        // The interval is in seconds, so 60 becomes 60000 ms.
        if (now - config.getLastTriggerTime() < config.getIntervalSeconds()*1000) {
            return
        }
        config.setLastTriggerTime(now)
        config.setCount(0)
        TaskRunner.schedule(type)
    }
}
