/*
 * Times each OkHttp call and reports it through StatisticTracker.reportSla without changing the
 * response. intercept records a monotonic start time and then takes one of three paths. An
 * IOException is reported with a negative code from mapExceptionToCode and then rethrown. A 2xx
 * response goes to reportResponse, which also reads the body's retcode and the x-response-et and
 * x-request-id headers. Any other status goes to reportFailure with that HTTP status. Both report
 * methods swallow every Throwable.
 */
package com.dalveren.sc.offline.net.interceptor

import android.os.SystemClock
import android.text.TextUtils
import app.filter.StatisticTracker
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class SLAInterceptor : Interceptor {
    companion object {
        /**
         * Shared Gson whose adapter pulls only the retcode field out of a response body.
         */
        val gson = GsonBuilder().registerTypeAdapter(RetCodeBean::class.java, ReturnCodeAdapter()).create()
    }

    /**
     * Parses x-response-et as a Long. A missing, empty or non-numeric header gives 0, so "120"
     * gives 120 and "12ms" gives 0.
     */
    fun getResponseTime(response: Response): Long {
        val timeString = response.header("x-response-et")
        if (TextUtils.isEmpty(timeString)) {
            return 0
        }
        return try {
            timeString!!.toLong()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Reads "retcode" from a JSON body: -9999 when the body is not JSON or empty,
     * -10000 when it cannot be parsed.
     */
    fun getReturnCode(response: Response): Int {
        val body: ResponseBody = response.body ?: return -9999
        val mediaType = body.contentType() ?: return -9999
        val type: String = mediaType.type
        val subType: String = mediaType.subtype
        // Type and subtype are compared separately, so "application/json; charset=utf-8" matches,
        // while "text/json" falls through to -9999.
        if ("application".equals(type, ignoreCase = true) && "json".equals(subType, ignoreCase = true)) {
            return try {
                // peekBody copies the body without consuming it, so the caller can still read the
                // response. MAX_VALUE buffers the whole body.
                val source = response.peekBody(java.lang.Long.MAX_VALUE).source()
                val json = source.readUtf8()
                if (TextUtils.isEmpty(json)) {
                    return -9999
                }
                gson.fromJson(json, RetCodeBean::class.java).code
            } catch (ignore: Throwable) {
                -10000
            }
        }
        return -9999
    }

    /**
     * Negative codes keep network failures apart from HTTP statuses. Order matters:
     * ConnectException is a SocketException and SSLHandshakeException is an SSLException, so each
     * subclass is checked before its parent.
     */
    fun mapExceptionToCode(t: IOException): Int {
        return when (t) {
            is UnknownHostException -> {
                -2
            }
            is ConnectException -> {
                -3
            }
            is java.net.SocketException -> {
                -4
            }
            is SocketTimeoutException -> {
                -5
            }
            is SSLHandshakeException -> {
                -6
            }
            is SSLException -> {
                -7
            }
            else -> {
                -1
            }
        }
    }

    /**
     * Drops at most one slash, so "/a/b//" becomes "/a/b/".
     */
    fun trimTrailingSlash(path: String): String {
        var p = path
        if (p.endsWith("/")) {
            p = p.substring(0, p.length - 1)
        }
        return p
    }

    fun reportResponse(httpCode: Int, duration: Long, request: Request, response: Response) {
        try {
            val retCode = getReturnCode(response)
            val responseTime = getResponseTime(response)
            val requestId = response.header("x-request-id")
            // Lowercases in the default locale and then trims, so "/Api/Config/" is reported as
            // "/api/config".
            val path = trimTrailingSlash(request.url.toUrl().path.lowercase(Locale.getDefault()))
            val sceneId = request.header("x-scene-id")
            StatisticTracker.reportSla(path, httpCode, duration, retCode, responseTime, requestId, sceneId)
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Used for both exception codes and non-2xx statuses. It sends 0 for retcode and response
     * time, and null for the request id.
     */
    fun reportFailure(httpCode: Int, duration: Long, request: Request) {
        try {
            StatisticTracker.reportSla(
                trimTrailingSlash(request.url.toUrl().path.lowercase(Locale.getDefault())),
                httpCode,
                duration,
                0,
                0,
                null,
                request.header("x-scene-id")
            )
        } catch (ignore: Throwable) {
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // elapsedRealtime is unaffected by wall-clock changes, so durations stay non-negative
        // across clock adjustments.
        val start = SystemClock.elapsedRealtime()
        val request = chain.request()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: IOException) {
            reportFailure(mapExceptionToCode(e), SystemClock.elapsedRealtime() - start, request)
            // Rethrown so callers see the same failure as without this interceptor.
            throw e
        }
        // isSuccessful means 200–299. A 404, for example, is reported via reportFailure with
        // httpCode 404.
        if (response.isSuccessful) {
            reportResponse(response.code, SystemClock.elapsedRealtime() - start, request, response)
        } else {
            reportFailure(response.code, SystemClock.elapsedRealtime() - start, request)
        }

        return response
    }

    class RetCodeBean(var code: Int)

    class ReturnCodeAdapter : TypeAdapter<RetCodeBean>() {
        /**
         * Left empty because this adapter is only used to parse responses.
         */
        override fun write(out: JsonWriter, value: RetCodeBean?) {
        }

        /**
         * Matches "retcode" case-insensitively, so "RetCode" counts, and the last match wins.
         * Other fields are skipped. If the field is absent, the result stays -9999.
         */
        override fun read(input: JsonReader): RetCodeBean {
            var code = -9999
            input.beginObject()
            while (input.hasNext()) {
                val name = input.nextName()
                if (name.equals("retcode", ignoreCase = true)) {
                    code = input.nextInt()
                } else {
                    input.skipValue()
                }
            }
            input.endObject()
            return RetCodeBean(code)
        }
    }
}
