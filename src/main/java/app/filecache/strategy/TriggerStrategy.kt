/*
 * Base type for a strategy that is told its trigger type once and reacts to each added file.
 */
package app.filecache.strategy

import com.dalveren.apm.filecache.service.clean.TriggerType

abstract class TriggerStrategy(val triggerType: TriggerType) {
	abstract suspend fun onFileAdded(path: String, persist: Boolean)
}
