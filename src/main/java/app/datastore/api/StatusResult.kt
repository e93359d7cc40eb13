/*
 * Wraps an integer status serialized under the key "status": success() builds 0 and failure()
 * builds 1.
 */
package app.datastore.api

import com.google.gson.annotations.SerializedName
import com.dalveren.addon.common.Jsonable

class StatusResult(@SerializedName("status") private val status: Int) : Jsonable() {

    companion object {
        fun success() = StatusResult(0)
        fun failure() = StatusResult(1)
    }
}
