package app.message

import android.util.Base64

/**
 * Message carrying an action string; a binary payload is carried Base64-encoded.
 */

internal class ActionMessage @JvmOverloads constructor(
    id: Long, private var action: String,
) : BaseEvent2(id) {
    /**
     * The binary payload becomes the action string as single-line Base64 (NO_WRAP), and the id is
     * always 0.
     */
    constructor(data: ByteArray) : this(0L, Base64.encodeToString(data, Base64.NO_WRAP))

    override fun getType(): Int {
        return 1
    }
    override fun getName(): String {
        return action
    }
}
