/*
 * Inert MemoryLeakApi implementation that holds a freshly constructed observer registry, while
 * each setter discards its callback, so providers and filters set here are never invoked.
 */
package com.dalveren.apm.base.api.leak

import com.dalveren.android.spear.SpearNoop
import listenerregistry.ListenerRegistry
import java.lang.ref.WeakReference

@SpearNoop
class MemoryLeakNoop : MemoryLeakApi {
  override var leakMonitorObserver = ListenerRegistry<Any>()
  override fun setCustomFileProvider(provider: (fileName: String) -> List<String>) {
  }

  override fun setBeforeFilter(filter: (Any) -> Boolean) {
  }

  override fun setAfterFilter(filter: (WeakReference<Any>) -> Boolean) {
  }
}
