/*
 * Satisfies MemoryCeilingApi with a per-instance ListenerRegistry that callers may replace through
 * the var.
 */
package com.dalveren.apm.base.api.ceiling

import com.dalveren.android.spear.SpearNoop
import listenerregistry.ListenerRegistry

@SpearNoop
class MemoryCeilingNoop : MemoryCeilingApi {

    override var lowMemoryObserver: ListenerRegistry<Any?> = ListenerRegistry()
}
