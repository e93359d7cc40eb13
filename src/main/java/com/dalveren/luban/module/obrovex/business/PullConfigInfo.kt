/*
 * Builds the request for the task-list endpoint. The constructor's map is added to the URL as
 * query parameters. The base URL comes from the sp.backend.url property or else from the
 * environment.
 */
package com.dalveren.luban.module.obrovex.business

import appcontext.AppContextProvider
import report.ReportInfo
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class PullConfigInfo(private val queryList: Map<String, Any?>) : ReportInfo {
    private fun getQueryUrl(url: String, querys: Map<String, Any?>?): String {
        val httpUrl = url.toHttpUrlOrNull()
        // If the URL cannot be parsed, it is returned unchanged and no query parameters are added.
        val builder = httpUrl?.newBuilder() ?: return url
        // A null value becomes the text "null", so {a=1, b=null} gives ?a=1&b=null.
        querys?.forEach { (t, u) ->
            builder.addQueryParameter(t, u.toString())
        }
        return builder.build().toString()
    }

    override fun reportUrl(): String {
        // Endpoint depends on the current environment
        // The setting sp.backend.url points it at another server.
        val baseUrl = System.getProperty("sp.backend.url")?.trimEnd('/') ?: when {
            AppContextProvider.isUat() -> "https://uat.collector.example"
            AppContextProvider.isTest() -> "https://test.collector.example"
            else -> "https://collector.example"
        }
        return getQueryUrl("$baseUrl/v1/task/list", queryList)
    }

    override fun taskName(): String = "ObroVex_pullConfig"

    override fun isHTTPData(): Boolean = true
}
