/*
 * Service interface exposing one read-only ListenerRegistry property, blockObserver.
 */
package com.dalveren.apm.base.api.block

import com.dalveren.android.spear.SpearService
import listenerregistry.ListenerRegistry

@SpearService
interface BlockApi {
    val blockObserver: ListenerRegistry<Any?>
}
