/*
 * Holds one integer read by Gson from the JSON key "status"; equality compares only that status,
 * and hashCode returns the status itself, so equal objects hash alike.
 */
package app.detection

import com.google.gson.annotations.SerializedName

class SimpleResponse2(@SerializedName("status") private val status: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleResponse2) return false

        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        return status
    }

    override fun toString(): String {
        return "SimpleResponse(status=$status)"
    }

}
