/*
 * Inert CrashApi implementation holding a freshly constructed, reassignable observer registry.
 */
package com.dalveren.apm.base.api.crash

import com.dalveren.android.spear.SpearNoop
import listenerregistry.ListenerRegistry

@SpearNoop
class CrashNoop : CrashApi {
  override var crashObserver = ListenerRegistry<Any>()
}
