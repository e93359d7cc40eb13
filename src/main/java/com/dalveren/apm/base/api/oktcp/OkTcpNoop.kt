/*
 * Inert OkTcpApi implementation: inject and asmBuild return the builder they receive, unchanged,
 * and custom pairs two empty interceptors. All other arguments are ignored, and customGsonParser
 * is the interface default.
 */
package com.dalveren.apm.base.api.oktcp

import app.dalnevia.PacketParser
import app.dalnevia.TcpRetCodeParser
import app.dalnevia.UrlParamSplitter
import com.garena.oktcp.Interceptor
import com.garena.oktcp.OkTcpClient
import com.garena.oktcp.PushInterceptor
import com.dalveren.android.spear.SpearNoop
import net.solvonix.TcpInterceptors

@SpearNoop
class OkTcpNoop : OkTcpApi {

  /**
   * Declares no members, so it relies wholly on Interceptor's default members; custom creates a
   * new instance on each call.
   */
  class NoopInterceptor : Interceptor

  /**
   * A singleton object, so every custom call shares this same push interceptor instance.
   */
  object NoopPushInterceptor : PushInterceptor

  override fun custom(packetParser: PacketParser, retCodeParser: TcpRetCodeParser, customUrlSplitter: UrlParamSplitter): TcpInterceptors {
    return TcpInterceptors(NoopInterceptor(), NoopPushInterceptor)
  }

  override fun inject(builder: OkTcpClient.Builder, packetParser: PacketParser, retCodeParser: TcpRetCodeParser, customUrlSplitter: UrlParamSplitter): OkTcpClient.Builder {
    return builder
  }

  override fun asmBuild(builder: OkTcpClient.Builder, interceptors: List<Interceptor>, pushInterceptors: List<PushInterceptor>): OkTcpClient.Builder {
    return builder
  }
}
