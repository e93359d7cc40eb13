package com.dalveren.luban.module.obrovex.business

import appcontext.AppContextProvider
import report.ReportInfo

/**
 * No body is supplied here; only the URL and task name set this report apart.
 */
class UploadFileInfo: ReportInfo {
    override fun reportUrl(): String {
        // Endpoint depends on the current environment
        // The setting sp.backend.url points it at another server.
        val baseUrl = System.getProperty("sp.backend.url")?.trimEnd('/') ?: when {
            // Uses the same three environment hosts as the other report URLs, so they must change
            // together.
            AppContextProvider.isUat() -> "https://uat.collector.example"
            AppContextProvider.isTest() -> "https://test.collector.example"
            else -> "https://collector.example"
        }
        return "$baseUrl/v1/log/report"
    }

    override fun taskName(): String = "ObroVex_uploadFile"

    override fun isHTTPData(): Boolean = true
}
