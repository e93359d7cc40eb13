/*
 * Request body whose two optional fields Gson writes under snake_case JSON names.
 */
package com.dalveren.sc.offline.net.bean

import com.google.gson.annotations.SerializedName

open class AppConfigRequestBody(
    @SerializedName("user_name")
    var userName: String? = null,
    @SerializedName("user_regions")
    var userRegion: String? = null
)
