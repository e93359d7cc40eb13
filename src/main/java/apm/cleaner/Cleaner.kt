/*
 * Base type for a cleaning strategy tied to a trigger type.
 */
package apm.cleaner

import com.dalveren.apm.filecache.service.clean.TriggerType

internal abstract class Cleaner(val triggerType: TriggerType) {
    abstract suspend fun clean(path: String, persist: Boolean)
}
