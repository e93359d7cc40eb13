/*
 * Wraps a raw ANR report string as an ANR-type monitor event and a report payload. The string is
 * sent unchanged as JSON, and it counts as HTTP data only when Gson parses it without throwing.
 */
package com.dalveren.luban.module.anr.data

import app.ccms.BaseSampleConfig
import app.diagnostic.PortalDataProvider
import app.monitor.event.BaseMonitorEvent
import report.ReportInfo
import com.google.gson.Gson
import com.dalveren.luban.common.model.MonitorEventType

class AnrInfo(private val portalInfo: String) :
    BaseMonitorEvent(MonitorEventType.ANR), ReportInfo {

    override fun getData(): BaseMonitorEvent {
        // getData takes the event id parsed from the report string; when parsing yields null,
        // monitorEventId keeps its current value.
        PortalDataProvider.parseMonitorEventId(portalInfo)?.let { monitorEventType ->
            monitorEventId = monitorEventType
        }
        return this
    }

    private fun isJsonStrValid(jsonInString: String) = try {
        Gson().fromJson<Any>(jsonInString, Any::class.java)
        true
    } catch (e: Exception) {
        false
    }

    override fun getExtraConfig(): BaseSampleConfig? = null

    override fun isHTTPData(): Boolean = isJsonStrValid(portalInfo)

    override fun taskName() = "ANR"

    override suspend fun mapToJsonData(): String {
        return portalInfo
    }
}
