/*
 * Inert OkHttpApi implementation: the builder methods return the builder they receive, unchanged,
 * and ignore all other arguments. custom returns hooks that observe nothing, and customGsonParser
 * is the interface default.
 */
package com.dalveren.apm.base.api.okhttp

import app.dalnevia.ErrorCodeResolver
import app.dalnevia.UrlParamSplitter
import com.dalveren.android.spear.SpearNoop
import network.OkHttpHooks
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient

@SpearNoop
class OkHttpNoop : OkHttpApi {
  override fun custom(retCodeParser: ErrorCodeResolver?, urlSplitter: UrlParamSplitter?, eventListenerFactory: EventListener.Factory?): OkHttpHooks {
    // The factory yields EventListener.NONE for every call and the interceptor proceeds with the
    // unmodified request, so traffic passes exactly as without hooks.
    return OkHttpHooks(EventListener.Factory { EventListener.NONE }, Interceptor { chain -> chain.proceed(chain.request()) })
  }

  override fun asmBuild(builder: OkHttpClient.Builder, eventListenerFactory: EventListener.Factory, interceptors: List<Interceptor>): OkHttpClient.Builder {
    return builder
  }

  override fun inject(builder: OkHttpClient.Builder, retCodeParser: ErrorCodeResolver?, urlSplitter: UrlParamSplitter?, eventListenerFactory: EventListener.Factory?): OkHttpClient.Builder {
    return builder
  }
}
