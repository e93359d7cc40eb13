package app.config

import appcontext.AppContextProvider

/**
 * The report portal of the SDK's environment: where portal reports are posted and where the
 * server time is read; the setting sp.backend.url points both at another server.
 */
object ReportConfig {

    private fun baseUrl(): String = (System.getProperty("sp.backend.url") ?: when {
        AppContextProvider.isUat() -> "https://uat.portal.example"
        AppContextProvider.isTest() -> "https://test.portal.example"
        else -> "https://portal.example"
    }).trimEnd('/')

    fun getUrl(): String = baseUrl() + "/v1/portal/report"

    fun getTimeSyncUrl(): String = baseUrl() + "/v1/portal/time"
}
