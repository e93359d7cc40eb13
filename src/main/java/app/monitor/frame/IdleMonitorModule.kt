package app.monitor.frame

import app.looper.LooperTask
import com.dalveren.luban.module.looper.business.monitor.MessageMonitor
import scheduler.TaskScheduler

interface IdleMonitorModule {
    fun startMonitor()

    fun stopMonitor() {}

    /** Drops what the monitor has kept. */
    fun clear() {}

    /** Records a lag found outside the message monitor as a FAT entry of its history. */
    fun addFatMessage(extraInfo: String, stackTrace: String, startTime: Long, endTime: Long, cpuCost: Long) {
        reportBlock(extraInfo, stackTrace, startTime, endTime, cpuCost)
    }

    /**
     * This does nothing without a LOOPER task holding a MessageMonitor, and only the first such
     * monitor records.
     */
    fun reportBlock(type: String, stackTrace: String?, startTime: Long, endTime: Long, cpuTime: Long) {
        (TaskScheduler.findTask("LOOPER") as LooperTask?)?.let { looperTask ->
            looperTask.monitors?.filterIsInstance<MessageMonitor>()?.getOrNull(0)?.let {
                it.recordFatMessage(type, stackTrace, startTime, endTime, cpuTime)
            }
        }
    }
}
