/*
 * Records diagnostics for each OkHttp call when the "okhttp" monitor is enabled, whether the chain
 * returns a response or throws. It fills the NetProcessInfo already registered with
 * NetProcessManager for the call with bodies, headers, stack trace and timeouts; a call with no
 * registered record gets nothing recorded. The response is returned unchanged and exceptions are
 * rethrown, so monitoring does not change the outcome. The final step runs on the IO dispatcher:
 * it resolves the return code and hands the record back to the manager for removal and reporting.
 */
package net.syrovel

import app.dalnevia.ErrorCodeResolver
import sdk.ApmSdk
import app.threadpool.AppDispatchers
import com.dalveren.apm.base.log.ApmLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.dalvimex.NetworkErrorClassifier
import solmevan.SolmeVanManager
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter

internal class NetProcessInterceptor(
    private val processManager: NetProcessManager,
    private val returnCodeParser: ErrorCodeResolver
) : Interceptor {

    /**
     * Returns body text only for application/json responses, read from a peeked copy so the caller
     * can still consume the original body. Other content types get a placeholder naming the type,
     * and a null response or body, or a failed copy or read, gives null.
     */
    private fun extractJsonBody(response: Response?): String? {
        return response?.body?.let {
            val bodyType: String? = it.contentType()?.type
            val bodySubType: String? = it.contentType()?.subtype
            if ("application".equals(bodyType,true) && "json".equals(bodySubType,true)) {
                copyResponseBody(response)?.let {
                    try {
                        it.source().readUtf8()
                    } catch (ex: Exception) {
                        null
                    }
                }
            } else {
                "[cancel parse by type:$bodyType subType:$bodySubType]"
            }
        }
    }

    private fun copyResponseBody(response: Response): ResponseBody? {
        var body: ResponseBody? = null
        try {
            // Long.MAX_VALUE lets the peek buffer the whole body without consuming the original
            // stream; an IOException leaves the result null.
            body = response.peekBody(Long.MAX_VALUE)
        } catch (ex: IOException) {
            ApmLog.error(LOG_TAG, "[copyResponseBody] error: ${ex.message}")
        }
        return body
    }

    private fun reportNetwork(chain: Interceptor.Chain, response: Response?, exception: Exception?) {
        val call = chain.call()
        val request = call.request()
        processManager.findProcess(call)?.let { process ->
            if (ApmSdk.isDebugEnabled()) {
                process.requestHeader = request.headers.toMultimap()
                var requestBody: String? = null
                try {
                    val buffer = Buffer() // 使用 okio 创建 Buffer
                    // Any failure while writing or reading is swallowed, which leaves requestBody
                    // null.
                    request.body?.writeTo(buffer) // 使用 okio 写入请求体
                    requestBody = buffer.readUtf8() // 使用 okio 读取请求体字符串
                } catch (e: Exception) {
                }
                process.requestBody = requestBody

                process.responseHeader = response?.headers?.toMultimap()
            }
            process.responseBody = extractJsonBody(response)

            exception?.let {
                val stringWriter = StringWriter()
                val printWriter = PrintWriter(stringWriter)
                it.printStackTrace(printWriter)
                process.exceptionStack = stringWriter.toString()
            }

            if (SolmeVanManager.isInitialized()) {
                // The last argument is true when the call succeeded, or when it failed with an
                // error that is not classified as a network error.
                SolmeVanManager.stats.feedback(process.netInfo.url, process.netInfo.dstIp, exception == null || !NetworkErrorClassifier.isNetworkError(exception))
            } else {
                ApmLog.warn("SolmeVanManager", "call before init")
            }
            with(process) {
                readTimeout = chain.readTimeoutMillis().toLong()
                writeTimeout = chain.writeTimeoutMillis().toLong()
                connectTimeout = chain.connectTimeoutMillis().toLong()
                // For example, a call timeout of 10,000,000,000 ns is stored as 10,000 ms; OkHttp
                // uses zero to mean no call timeout.
                this.callTimeout = call.timeout().timeoutNanos() / 1_000_000 // convert nanos to millis
            }

            // A null response leaves returnCode untouched, and a null result from the resolver is
            // stored as "0".
            GlobalScope.launch(AppDispatchers.io) {
                response?.let {
                    process.netInfo.returnCode =
                        (returnCodeParser.resolveErrorCode(response, process.responseBody, process.netInfo.url) ?: 0).toString()
                }

                // removeAndReport also requires isReported, so the record is reported here only if
                // that flag is already true.
                process.isTimedOut = true
                processManager.removeAndReport(process)
            }

        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response: Response
        try {
            response = chain.proceed(chain.request())
            if (ApmSdk.isEnabled("okhttp")) {
                reportNetwork(chain, response, null)
            }
        } catch (e: Exception) {
            if (ApmSdk.isEnabled("okhttp")) {
                reportNetwork(chain, null, e)
            }
            throw e
        }
        return response
    }

    companion object {
        private const val LOG_TAG = "NetProcessInterceptor"
    }

}
