/*
 * Sends the given status string to /v1/task/report. The base URL is chosen the same way as in
 * PullConfigInfo.
 */
package com.dalveren.luban.module.obrovex.business

import appcontext.AppContextProvider
import report.ReportInfo

class TaskStatusInfo(private val info: String): ReportInfo {
    override fun reportUrl(): String {
        // Endpoint depends on the current environment
        // The setting sp.backend.url points it at another server.
        val baseUrl = System.getProperty("sp.backend.url")?.trimEnd('/') ?: when {
            AppContextProvider.isUat() -> "https://uat.collector.example"
            AppContextProvider.isTest() -> "https://test.collector.example"
            else -> "https://collector.example"
        }
        return "$baseUrl/v1/task/report"
    }

    override fun taskName(): String = "ObroVex_notifyTaskStatus"

    override fun isHTTPData(): Boolean = true

    /**
     * The body is the constructor string exactly as given. No JSON is built or checked here.
     */
    override suspend fun mapToJsonData(): String = info
}
