/*
 * Carries one nullable page id as an ApiData payload under the Gson key "pageId". Equality, hash
 * and string form all depend on that id alone, and a null id hashes to 0.
 */
package app.apm.features

import app.result.ApiData
import com.google.gson.annotations.SerializedName

class ApmInfoFeaturesModel(@SerializedName("pageId") private val pageId: String?) : ApiData() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApmInfoFeaturesModel) return false

        if (pageId != other.pageId) return false

        return true
    }

    override fun hashCode(): Int {
        return pageId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ApmInfoFeaturesModel(pageId=$pageId)"
    }
}
