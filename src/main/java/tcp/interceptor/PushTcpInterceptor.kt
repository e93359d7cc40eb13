/*
 * Declares a push interceptor type whose only member is an empty companion object.
 */
package tcp.interceptor

import com.garena.oktcp.PushInterceptor

class PushTcpInterceptor : PushInterceptor {
    companion object {}
}
