/*
 * Request body with nullable uid, sessionId and seed under matching JSON keys; unlike its sibling
 * models it does not extend Jsonable.
 */
package digitalsignature

import com.google.gson.annotations.SerializedName

data class DigitalSignaturePlantSeedRequest(
    @SerializedName("uid")
    var uid: String? = null,
    @SerializedName("sessionId")
    var sessionId: String? = null,
    @SerializedName("seed")
    var seed: String? = null
)
{
    override fun toString(): String {
        return "DigitalSignaturePlantSeedRequest(uId=$uid, sessionId=$sessionId, seed=$seed)"
    }
}
