/*
 * Wraps a raw block report string as a report payload named BLOCK, sent unchanged and treated as
 * HTTP data only when Gson parses it without throwing.
 */
package com.dalveren.luban.module.anr.data

import report.ReportInfo
import com.google.gson.Gson

class BlockInfo(private val portalInfo: String) :
    ReportInfo {

    private fun isJsonStrValid(jsonInString: String) = try {
        Gson().fromJson<Any>(jsonInString, Any::class.java)
        true
    } catch (e: Exception) {
        false
    }

    override fun isHTTPData(): Boolean = isJsonStrValid(portalInfo)

    override fun taskName() = "BLOCK"

    override suspend fun mapToJsonData(): String {
        return portalInfo
    }
}
