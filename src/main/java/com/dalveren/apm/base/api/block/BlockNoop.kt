/*
 * Satisfies BlockApi with a ListenerRegistry created once per instance.
 */
package com.dalveren.apm.base.api.block

import com.dalveren.android.spear.SpearNoop
import listenerregistry.ListenerRegistry

@SpearNoop
class BlockNoop : BlockApi {

    override val blockObserver: ListenerRegistry<Any?> = ListenerRegistry()
}
