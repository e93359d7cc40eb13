/*
 * Wraps a raw portal string as a report whose payload is that string unchanged and whose HTTP flag
 * depends on whether Gson can parse it.
 */
package com.dalveren.luban.module.zennetra.data

import com.google.gson.Gson
import report.ReportInfo
import app.config.ReportConfig

class ZallaTec2Info(private val portalInfo: String) : ReportInfo {

    /**
     * Any exception from parsing counts as invalid, and the parsed value is discarded.
     */
    private fun isJsonStrValid(jsonInString: String) =
        try {
            Gson().fromJson(jsonInString, Any::class.java)
            true
        } catch (ex: Exception) {
            false
        }

    override fun isHTTPData(): Boolean {
        return isJsonStrValid(portalInfo)
    }

    override suspend fun mapToJsonData(): String {
        return portalInfo
    }

    override fun reportUrl(): String {
        return ReportConfig.getUrl()
    }

    override fun taskName(): String {
        return "RN_CRASH2"
    }
}
