/*
 * Sends report data over HTTP through an OkHttp client that each reporter instance builds once and
 * keeps, while subclasses build the actual request. Both the delivery path and fetchJson reject
 * null or non-HTTP info, call onPreReport, get the request from buildRequest, run it synchronously
 * and map the response code through DeliveryStatusMapper. Delivery returns only a status and a
 * short message, while fetchJson parses a successful body into the requested class with Gson. The
 * companion settings are read only when a client is first built, so configure must run before a
 * reporter sends its first request.
 */
package app.report2

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.DeliveryStatus
import appcontext.AppContextProvider
import mm.DeliveryStatusMapper
import app.lanvinia.createSynchronizedLazy
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import report.ReportInfo
import app.sampling.SamplingPolicy
import java.nio.charset.Charset
import java.util.Collections
import java.util.concurrent.TimeUnit

abstract class OkHttpReporter : SamplingPolicy() {
    override suspend fun deliver(info: ReportInfo, sample: Int): Pair<DeliveryStatus, String> {
        return report(info, sample)
    }

    private suspend fun report(reportInfo: ReportInfo?, sampleRate: Int): Pair<DeliveryStatus, String> {
        // Invalid input fails fast with FAILURE, before onPreReport and without any network call.
        if (reportInfo == null || !reportInfo.isHTTPData()) {
            return DeliveryStatus.FAILURE to "not http data"
        }

        reportInfo.onPreReport()

        // Declared outside the try so the finally block can close it on every exit path.
        var response: Response? = null
        try {
            LLog.info(TAG, "report: start")
            val urlConnection: OkHttpClient = getClient()
            val request = buildRequest(reportInfo)
            // execute blocks until a response arrives or an IO error is thrown; thrown errors
            // become UNDELIVERED in the catch below.
            response = urlConnection.newCall(request).execute()
            val responseCode = response.code
            LLog.info(TAG, "responseCode: $responseCode")
            val status = DeliveryStatusMapper.toStatus(responseCode)
            // The response text is only read and logged in debug mode
            if (AppContextProvider.isDebug) {
                LLog.info(
                    TAG, "Request completed with code ${response?.code}, text:  ${
                        response?.body?.byteStream()?.bufferedReader(Charset.defaultCharset())?.readText()
                    }"
                )
            }
            // The finally block still closes the response after this pair is built, for example
            // status plus "code:200".
            return status to "code:$responseCode"
        } catch (e: Throwable) {
            LLog.info(TAG, "error: msg: ${e.message}")
            // Network errors and timeouts end here as UNDELIVERED, unlike rejected input, which is
            // FAILURE.
            return DeliveryStatus.UNDELIVERED to "exception:${e.message}"
        } finally {
            // Close errors are logged and swallowed so they cannot replace the pair already being
            // returned.
            response?.let {
                try {
                    it.close()
                } catch (e: Throwable) {
                    LLog.warn(TAG, "error: msg: ${e.message}")
                }
            }
        }
    }

    /**
     * On success returns the parsed value with an empty message, otherwise null with a reason.
     */
    suspend fun <T> fetchJson(info: ReportInfo?, type: Class<T>): Pair<T?, String> {
        if (info == null || !info.isHTTPData()) {
            return null to "info is null or no http info"
        }

        info.onPreReport()

        try {
            LLog.info(TAG, "report: start")
            val urlConnection: OkHttpClient = getClient()
            val request = buildRequest(info)
            val response = urlConnection.newCall(request).execute()
            val responseCode = response.code
            LLog.info(TAG, "responseCode: $responseCode")

            val status = DeliveryStatusMapper.toStatus(responseCode)
            // Any status other than DELIVERED closes the response and returns no value.
            if (status != DeliveryStatus.DELIVERED) {
                response.close()
                return null to "request failed, code: $responseCode"
            }
            // use closes the body after parsing, even when parsing throws.
            return response.body?.use {
                val gsonInstance = Gson()
                val typeAdapter = gsonInstance.getAdapter(TypeToken.get(type))
                val reader = gsonInstance.newJsonReader(it.charStream())
                val result = typeAdapter.read(reader)
                // After one value is read, trailing content such as a second object throws, which
                // the catch turns into a null result.
                if (reader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonIOException("JSON document was not fully consumed.")
                }
                result to ""
            } ?: (null to "response body is empty")
        } catch (e: Throwable) {
            LLog.info(TAG, "error: msg: ${e.message}")
            return null to "report failed, msg: ${e.message}"
        }
    }

    /**
     * Subclasses supply the full request, including URL, method, body and headers.
     */
    abstract suspend fun buildRequest(info: ReportInfo): Request


    /**
     * Holds the client that buildClient creates on the first getClient call and reused after that.
     */
    private val clientLazy: Lazy<OkHttpClient> = createSynchronizedLazy {
        buildClient()
    }

    fun buildClient(): OkHttpClient {
        // With the template flag on, the builder copies the provider's client settings; a missing
        // provider, a null result or an exception falls back to newClientBuilder.
        val builder = (if (useOutHttpClientTpl) {
            runCatching {
                clientProvider?.invoke()?.newBuilder()
            }.onFailure {
                it.printStackTrace()
            }.getOrNull().also {
                LLog.debug(TAG, "useOutHttpClientTpl builder $it")
            }
        } else {
            null
        }) ?: newClientBuilder().also {
            LLog.info(TAG, "use origin builder $it")
        }

        // Limits the client to HTTP/1.1; if this throws, the trace is printed and the builder
        // keeps its current protocols.
        if (forceHttp11) {
            LLog.info(TAG, "forceHttp11 true")
            runCatching {
                builder.protocols(Collections.singletonList(Protocol.HTTP_1_1))
            }.onFailure {
                it.printStackTrace()
            }
        }
        return builder.build()
    }

    /**
     * Default builder with 60-second connect, read and write timeouts.
     */
    fun newClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)
        }
    }

    fun getClient(): OkHttpClient {
        return clientLazy.value
    }

    companion object Config2 {
        private const val TAG = "OkHttpReporter"

        /**
         * Shared by all reporters and read only inside buildClient.
         */
        private var clientProvider: (() -> OkHttpClient)? = null
        private var forceHttp11: Boolean = false
        private var useOutHttpClientTpl: Boolean = false

        /**
         * Null flags become false, and the provider is replaced even when null.
         */
        fun configure(
            forceHttp11: Boolean?,
            useOutHttpClientTpl: Boolean?,
            httpClientTemplateProvider: (() -> OkHttpClient)?
        ) {
            this.forceHttp11 = forceHttp11 ?: false
            this.useOutHttpClientTpl = useOutHttpClientTpl ?: false
            clientProvider = httpClientTemplateProvider
        }
    }
}
