/*
 * A user action of type 4 whose action data is its mutable text.
 */
package user.action

import com.dalveren.shopeetracker.model.UserAction

class TextUserAction(id: Long, @JvmField var text: String) : UserAction(id) {
    override fun getType(): Int = 4
    override fun getActionData(): String = text
}
