/*
 * Wraps one boolean read by Gson from the JSON key "result", with value equality: two responses
 * are equal only when their flags match, and hashCode maps true to 1, false to 0.
 */
package app.detection

import com.google.gson.annotations.SerializedName
import com.dalveren.addon.common.Jsonable

class DetectionResponse(@SerializedName("result") private val result: Boolean) : Jsonable() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DetectionResponse) return false

        if (result != other.result) return false

        return true
    }

    override fun hashCode(): Int {
        return if (result) 1 else 0
    }

    override fun toString(): String {
        return "Mmu1at0rDetectionResponse(result=$result)"
    }

}
