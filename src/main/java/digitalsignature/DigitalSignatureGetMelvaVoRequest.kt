/*
 * Gson request body that holds a nullable uid under the "uid" key; its string form labels that
 * field uId.
 */
package digitalsignature

import com.google.gson.annotations.SerializedName
import com.dalveren.addon.common.Jsonable

data class DigitalSignatureGetMelvaVoRequest(
    @SerializedName("uid")
    var uid: String? = null
) :
    Jsonable() {
    override fun toString(): String {
        return "DigitalSignatureGetMelvaVoRequest(uId=$uid)"
    }
}
