package net.solvonix

import com.garena.oktcp.Interceptor
import com.garena.oktcp.PushInterceptor

/**
 * Interceptors for tcp clients.
 *
 * Provides two interceptors, one for normal request, another one for push.
 */
class TcpInterceptors(
    val tcpInterceptor: Interceptor,
    val pushInterceptor: PushInterceptor
)
