/*
 * Each build call makes a new ApmReporter from the stored key, URL and optional SSL context, so
 * its global setup runs again.
 */
package apm

import javax.net.ssl.SSLContext
import reportmeta.ReportSender
import reportmeta.ReportSenderBuilder

class ReporterFactory(
    private val authKey: String,
    private val url: String,
    private val sslContext: SSLContext?
) : ReportSenderBuilder {
    override fun build(): ReportSender {
        return ApmReporter(authKey, url, sslContext)
    }
}
