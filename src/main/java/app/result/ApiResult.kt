/*
 * Builds a JSON envelope with error, data and errorMessage fields, created only through the
 * companion. error() uses code 1 with the shared empty payload, and success() uses code 0 with an
 * empty message. Because it extends ApiData, an envelope can itself be serialized with toJson.
 */
package app.result

import com.google.gson.annotations.SerializedName

class ApiResult<T> private constructor( // Response status, if returned 0, the request was successful.
    @field:SerializedName("error") private val errorCode: Int, @field:SerializedName("data") private val data: ApiData, // Returned result
    @field:SerializedName("errorMessage") private val errorMessage: String
) : ApiData() {
    companion object {
        /**
         * One shared, stateless instance used as the data field of every error result.
         */
        val empty: ApiData = object : ApiData() {}
        fun <T : ApiData> error(errorMessage: String): ApiResult<T> {
            return ApiResult(1, empty, errorMessage)
        }

        fun <T : ApiData> success(data: ApiData): ApiResult<T> {
            return ApiResult(0, data, "")
        }
    }
}
