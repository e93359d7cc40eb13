/*
 * Declares a TCP interceptor type whose only member is an empty companion object.
 */
package tcp.interceptor

import com.garena.oktcp.Interceptor

class TcpInterceptor : Interceptor {
    companion object {}
}
