/*
 * Gson-mapped response carrying a nullable fingerprint string read from the "fingerprint" JSON
 * key.
 */
package digitalsignature

import com.google.gson.annotations.SerializedName
import com.dalveren.addon.common.Jsonable

data class DigitalSignatureGetFingerprintResponse(
    @SerializedName("fingerprint")
    private val fingerprint: String?
) : Jsonable()
