package customtask

import app.ccms.MonitorConfig
import app.sampling.SamplingPolicy
import app.task3.BaseTask
import app.task3.TaskProperty
import app.uimodule.UIModuleHolder
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.custom.data.CustomInfo
import com.dalveren.luban.module.custom.data.CustomPbInfo
import luban.pbreport.PbReporter

class CustomTask(property: TaskProperty) : BaseTask(property) {

    /** The percent rate of [eventType]: its entry in the config, else every event is kept. */
    fun sampleRateOf(eventType: Int): Int {
        val rates = (property.config as? MonitorConfig.CustomEventMonitor)?.sampleRates.orEmpty()
        return rates.firstOrNull { it.eventType == eventType }?.sampleRate ?: 100
    }

    /** Reports the event when its type is in sample; the latest one is kept for the UI module. */
    fun report(info: CustomInfo) {
        val rate = sampleRateOf(info.eventType)
        if (!SamplingPolicy.hitPercent(rate)) {
            LLog.d(TAG, "event ${info.eventType} not in sample")
            return
        }
        UIModuleHolder.api?.saveCache(NAME, info)
        PbReporter.report(CustomPbInfo(info), property.toggleOn, rate)
    }

    companion object {
        const val NAME = "CUSTOM"
        private const val TAG = "CUSTOM_Task"
    }
}
