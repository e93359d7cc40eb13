/*
 * Gives callers one object that starts runtime initialisation, creates a builder for an
 * Application, and hands out the activity, log, URL-connection, OkHttp, React and startup APIs.
 * Each of these getters reads the value from SpearCollector at the moment of the call. The config
 * store comes from ApmSdk instead.
 */
package com.dalveren.apm.core

import android.app.Application
import androidx.annotation.AnyThread
import androidx.annotation.Keep
import com.dalveren.apm.base.api.activity.ActivityApi
import com.dalveren.apm.base.api.log.LogApi
import com.dalveren.apm.base.api.okhttp.OkHttpApi
import com.dalveren.apm.base.api.react.ReactApi
import com.dalveren.apm.base.api.urlconnection.URLConnectionApi
import app.bootstrap.ApmBuilder
import privilia.PriviLiaInit
import privilia.SpearCollector
import info.UserInfo2
import sdk.ApmSdk
import startup.StartupApi
import java.net.Proxy
import java.net.URL
import java.net.URLConnection

/**
 * The main entry for APMSDK users. Responsible for kicking off the initialization of APMSDK.
 */
object Apm {

  @AnyThread
  fun startRuntime() {
    PriviLiaInit.startApmInit()
  }

  @AnyThread
  fun createBootstrap(app: Application): ApmBuilder {
    return ApmBuilder(app)
  }

  @JvmStatic
  @Keep
  fun urlOpenConnection(url: URL): URLConnection {
    return getURLConnectionApi().openConnection(url)
  }

  /**
   * Works like the one-argument form and passes proxy unchanged to openConnection.
   */
  @JvmStatic
  @Keep
  fun urlOpenConnection(url: URL, proxy: Proxy): URLConnection {
    return getURLConnectionApi().openConnection(url, proxy)
  }

  @AnyThread
  fun getActivityApi(): ActivityApi {
    return SpearCollector.activityApi
  }

  @AnyThread
  fun getLogApi(): LogApi {
    return SpearCollector.logApi
  }

  @AnyThread
  fun getURLConnectionApi(): URLConnectionApi {
    return SpearCollector.urlConnectionApi
  }

  @AnyThread
  fun getOkHttpApi(): OkHttpApi {
    return SpearCollector.okHttpApi
  }

  fun getConfigStore(): UserInfo2 {
    return ApmSdk.getUserInfo()

  }

  fun getReactApi(): ReactApi {
    return SpearCollector.reactApi
  }

  @AnyThread
  fun getPerformanceApi(): StartupApi {
    return SpearCollector.startupApi
  }

}
