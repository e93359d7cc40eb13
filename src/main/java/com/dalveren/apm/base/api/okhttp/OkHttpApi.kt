/*
 * Declares the OkHttp instrumentation contract: build hooks from optional parsers, a URL splitter
 * and a listener factory, inject monitoring into a client builder with every extra defaulting to
 * null, or apply given listeners and interceptors directly. Only customGsonParser has a default
 * body.
 */
package com.dalveren.apm.base.api.okhttp

import app.dalnevia.ErrorCodeResolver
import app.dalnevia.UrlParamSplitter
import com.dalveren.android.spear.SpearService
import network.OkHttpHooks
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

@SpearService
interface OkHttpApi {
  /**
   * 接口配置安全成功与失败解析器
   * @param codeKey: 业务自定义 key
   * return null: 业务成功
   * return 1: 业务失败
   */
  fun customGsonParser(codeKey: List<String>): ErrorCodeResolver {
    // By default codeKey is ignored and the resolver returns null for every response, which the
    // contract above treats as business success, so only an override can report failures.
    return object : ErrorCodeResolver {
      override fun resolveErrorCode(resp: Response, respBody: String?, url: String): Int? {
        return null
      }
    }
  }

  /**
   * 初始化 - 支持自定义参数
   * retCodeParser: 接口配置安全成功与失败解析器
   */
  fun custom(
    retCodeParser: ErrorCodeResolver?,
    urlSplitter: UrlParamSplitter?,
    eventListenerFactory: EventListener.Factory?
  ): OkHttpHooks

  /**
   * retCodeParser 业务成功与失败解析
   * urlSplitter 地址分割器, 默认不开启
   */
  fun inject(
    builder: OkHttpClient.Builder,
    retCodeParser: ErrorCodeResolver? = null,
    urlSplitter: UrlParamSplitter? = null,
    eventListenerFactory: EventListener.Factory? = null
  ): OkHttpClient.Builder

  /**
   * 直接使用 ASM 自动处理
   */
  fun asmBuild(
    builder: OkHttpClient.Builder,
    eventListenerFactory: EventListener.Factory,
    interceptors: List<Interceptor>
  ): OkHttpClient.Builder
}
