/*
 * Reports whether the UTF-8 byte length of data exceeds the maxLength registered for its type;
 * unknown types are never over the limit.
 */
package app.offline.task

import eventconfig.EventConfigRegistry

object PayloadChecker {
    fun isOverLimit(data: String, type: Int): Boolean {
        val config = EventConfigRegistry.configs[type]
        return if (config != null) {
            data.toByteArray().size > config.maxLength
        } else false
    }
}
