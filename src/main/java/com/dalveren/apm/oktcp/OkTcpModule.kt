package com.dalveren.apm.oktcp

import app.buffer.MetricBuffer
import app.dalnevia.PacketParser
import app.dalnevia.TcpRetCodeParser
import app.dalnevia.UrlParamSplitter
import app.module.ExtendedLifecycle
import app.module.ModuleInstaller
import app.module.TaskFactory
import app.module.TaskProperty
import com.dalveren.android.spear.SpearImpl
import com.dalveren.apm.base.api.module.DispatchType
import com.dalveren.apm.base.api.oktcp.OkTcpApi
import com.garena.oktcp.Interceptor
import com.garena.oktcp.OkTcpClient
import com.garena.oktcp.PushInterceptor
import net.solvonix.TcpInterceptors
import normezo.ApmPollingTask
import normezo.report
import tcp.interceptor.PushTcpInterceptor
import tcp.interceptor.TcpInterceptor

/**
 * The "oktcp" module: hands out the APM's tcp interceptors, and its task sends the tcp requests
 * recorded since the last pass (MetricBuffer, filled by NetProcessInfo) as one batch every repeat
 * interval of its config.
 */
@SpearImpl
class OkTcpModule : OkTcpApi, ModuleInstaller {

    override fun custom(packetParser: PacketParser, retCodeParser: TcpRetCodeParser, customUrlSplitter: UrlParamSplitter): TcpInterceptors {
        return TcpInterceptors(TcpInterceptor(), PushTcpInterceptor())
    }

    /** The OkTcp client's builder takes no interceptors here (the library is a stand-in). */
    override fun inject(builder: OkTcpClient.Builder, packetParser: PacketParser, retCodeParser: TcpRetCodeParser, customUrlSplitter: UrlParamSplitter): OkTcpClient.Builder {
        return builder
    }

    override fun asmBuild(builder: OkTcpClient.Builder, interceptors: List<Interceptor>, pushInterceptors: List<PushInterceptor>): OkTcpClient.Builder {
        return builder
    }

    override fun install() {
    }

    override fun taskFactory(): TaskFactory = object : TaskFactory {
        override val property = TaskProperty("oktcp", DispatchType.IO)

        override fun createTask(): ExtendedLifecycle = OkTcpTask(property)
    }

    private class OkTcpTask(property: TaskProperty) : ApmPollingTask(property) {
        override suspend fun poll() {
            MetricBuffer.drain()?.let { report(it) }
        }
    }
}
