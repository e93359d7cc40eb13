/*
 * Service interface exposing lowMemoryObserver as a reassignable ListenerRegistry property.
 */
package com.dalveren.apm.base.api.ceiling

import com.dalveren.android.spear.SpearService
import listenerregistry.ListenerRegistry

@SpearService
interface MemoryCeilingApi {
    var lowMemoryObserver: ListenerRegistry<Any?>
}
