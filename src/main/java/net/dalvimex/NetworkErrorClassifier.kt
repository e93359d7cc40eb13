/*
 * Maps exceptions to numeric error codes and copies message, cause and code into a NetworkMetrics
 * record. toErrorCode relies on when-branch order, so subclasses must precede their supertypes;
 * isNetworkError is a separate yes/no test that does not use the codes.
 */
package net.dalvimex

import app.dalnevia.NetworkMetrics
import java.io.IOException
import java.net.BindException
import java.net.ConnectException
import java.net.HttpRetryException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLProtocolException
import kotlin.jvm.JvmStatic
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException

/**
 * 将网络异常映射为错误码，未识别的异常统一为 16
 */
object NetworkErrorClassifier {

    /**
     * JvmStatic exposes this to Java as a static method; a null message or cause is stored as an
     * empty string.
     */
    @JvmStatic
    fun fillNetInfo(exception: IOException, netInfo: NetworkMetrics) {
        netInfo.errorMsg = exception.message ?: ""
        netInfo.errorCause = exception.cause?.message ?: ""
        netInfo.errorCode = toErrorCode(exception)
    }

    // 子类需在父类之前判断
    fun toErrorCode(e: Exception): Int {
        // First match wins: BindException extends SocketException, so it is listed earlier to get
        // 17, not 6; likewise an SSLHandshakeException gets 11, not the SSLException code 10.
        return when (e) {
            is BindException -> 17
            is ConnectException -> 1
            is NoRouteToHostException -> 3
            is PortUnreachableException -> 4
            is SocketException -> 6
            is HttpRetryException -> 2
            is ProtocolException -> 5
            is SocketTimeoutException -> 7
            is UnknownHostException -> 8
            is UnknownServiceException -> 9
            is ConnectionShutdownException -> 14
            is StreamResetException -> 15
            is SSLHandshakeException -> 11
            is SSLKeyException -> 13
            is SSLProtocolException -> 12
            is SSLException -> 10
            else -> 16
        }
    }

    fun isNetworkError(e: Exception): Boolean {
        // Subclasses match too, so a BindException or SSLHandshakeException counts, while a
        // ProtocolException or UnknownServiceException does not.
        return e is ConnectException ||
               e is NoRouteToHostException ||
               e is SocketException ||
               e is SocketTimeoutException ||
               e is UnknownHostException ||
               e is SSLException
    }
}
