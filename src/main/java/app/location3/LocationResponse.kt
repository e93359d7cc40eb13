/*
 * Gson-mapped location result whose status, coordinates and error code are private and default to
 * zero when not passed in.
 */
package app.location3

import com.google.gson.annotations.SerializedName
import com.dalveren.addon.common.Jsonable

class LocationResponse(
    @field:SerializedName("status") private val status: Int = 0,
    @field:SerializedName("latitude") private val latitude: Double = 0.0,
    @field:SerializedName("longitude") private val longitude: Double = 0.0,
    @field:SerializedName("error") private val error: Int = 0
) : Jsonable()
