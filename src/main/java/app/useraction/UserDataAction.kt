/*
 * A UserAction of fixed type 5 that returns its string payload unchanged.
 */
package app.useraction

import com.dalveren.shopeetracker.model.UserAction

class UserDataAction(id: Long, private var actionData: String) : UserAction(id) {
    override fun getActionData(): String = actionData

    override fun getType(): Int {
        return 5
    }
}
