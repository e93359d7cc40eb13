/*
 * Declares the service contract exposing a settable registry of crash observers.
 */
package com.dalveren.apm.base.api.crash

import com.dalveren.android.spear.SpearService
import listenerregistry.ListenerRegistry

@SpearService
interface CrashApi {
  /**
   * 获取/设置 Crash 观察者
   */
  var crashObserver: ListenerRegistry<Any>
}
