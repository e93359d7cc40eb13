/*
 * Declares the OkTcp instrumentation contract, parallel to the OkHttp one but with every argument
 * required. It builds a request and a push interceptor from a packet parser, a result-code parser
 * and a URL splitter, injects them into a client builder, or applies given interceptor lists
 * directly.
 */
package com.dalveren.apm.base.api.oktcp

import app.dalnevia.PacketParser
import app.dalnevia.TcpRetCodeParser
import app.dalnevia.UrlParamSplitter
import com.garena.oktcp.Interceptor
import com.garena.oktcp.OkTcpClient
import com.garena.oktcp.PushInterceptor
import com.dalveren.android.spear.SpearService
import net.solvonix.TcpInterceptors

@SpearService
interface OkTcpApi {
  /**
   * 接口配置安全成功与失败解析器
   * @param codeKey: 业务自定义 key
   * return null: 业务成功
   * return 1: 业务失败
   */
  fun customGsonParser(codeKey: List<String>): TcpRetCodeParser {
    // The default ignores codeKey and returns a TcpRetCodeParser overriding nothing, so its
    // behaviour comes entirely from that interface's own default members.
    return object : TcpRetCodeParser {}
  }

  /**
   * 初始化 - 支持自定义参数
   * retCodeParser: 接口配置安全成功与失败解析器
   */
  fun custom(
    packetParser: PacketParser,
    retCodeParser: TcpRetCodeParser,
    customUrlSplitter: UrlParamSplitter
  ): TcpInterceptors

  /**
   * retCodeParser 业务成功与失败解析
   * customUrlSplitter 地址分割器
   */
  fun inject(
    builder: OkTcpClient.Builder,
    packetParser: PacketParser,
    retCodeParser: TcpRetCodeParser,
    customUrlSplitter: UrlParamSplitter
  ): OkTcpClient.Builder

  /**
   * 直接使用 ASM 自动处理
   */
  fun asmBuild(
    builder: OkTcpClient.Builder,
    interceptors: List<Interceptor>,
    pushInterceptors: List<PushInterceptor>
  ): OkTcpClient.Builder
}
