/*
 * Gson-mapped ApiData response that keeps the JSON data field as a nullable raw string.
 */
package zennetra

import com.google.gson.annotations.SerializedName

import app.result.ApiData

data class ZallaTecFeaturesModel(
    @SerializedName("data") val data: String?
) : ApiData()
