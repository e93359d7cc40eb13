/*
 * Declares the leak-monitoring contract: a settable observer registry, a callback mapping a file
 * name to dump file names, and two skip filters taking either the object or its weak reference.
 */
package com.dalveren.apm.base.api.leak

import com.dalveren.android.spear.SpearService
import listenerregistry.ListenerRegistry
import java.lang.ref.WeakReference

@SpearService
interface MemoryLeakApi {
  /**
   * 获取/设置 内存泄漏监控观察者
   */
  var leakMonitorObserver: ListenerRegistry<Any>

  /**
   * 自定义获取 dump 文件列表
   */
  fun setCustomFileProvider(provider: (fileName: String) -> List<String>)

  /**
   * 是否跳过忽略泄漏检测, 入参为当前待检测对象
   */
  fun setBeforeFilter(filter: (Any) -> Boolean)

  /**
   * 是否跳过忽略泄漏检测, 入参为当前待检测对象的弱引用
   */
  fun setAfterFilter(filter: (WeakReference<Any>) -> Boolean)
}
