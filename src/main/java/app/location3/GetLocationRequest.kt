/*
 * Gson-mapped location request whose single nullable flag drives equality, hashing and toString.
 */
package app.location3

import com.google.gson.annotations.SerializedName

class GetLocationRequest {
    @SerializedName("noLocationServiceHint")
    var noLocationServiceHint: Boolean? = null
        /**
         * The setter is private, so code outside this class cannot assign the flag, while Gson
         * writes the backing field directly.
         */
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetLocationRequest) return false

        return noLocationServiceHint == other.noLocationServiceHint
    }

    override fun hashCode(): Int {
        // A null flag hashes to 0.
        return noLocationServiceHint?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "GetLocationRequest(noLocationServiceHint=$noLocationServiceHint)"
    }
}
