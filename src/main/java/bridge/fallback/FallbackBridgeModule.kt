/*
 * An AnchorTask created with null and false, whose setName and isAvailable both throw
 * NullPointerException whenever called.
 */
package bridge.fallback

import anchor.AnchorTask

class FallbackBridgeModule protected constructor() : AnchorTask(null, false) {
    override fun setName(name: String) {
        throw NullPointerException()
    }

    fun isAvailable(): Boolean {
        throw NullPointerException()
    }
}
