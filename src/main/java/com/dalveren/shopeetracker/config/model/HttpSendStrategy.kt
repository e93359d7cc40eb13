/*
 * Holds the send settings for one data channel, decoded by Gson from the keys named in each
 * @SerializedName.
 */
package com.dalveren.shopeetracker.config.model

import com.google.gson.annotations.SerializedName

/**
 * threshold and uploadInterval have no defaults and must be given, while maxDataSize defaults to 1
 * * 1024 * 1024, which is 1048576.
 */
data class HttpSendStrategy(
    @SerializedName("threshold")
    var threshold: Int,

    @SerializedName("upload_interval")
    var uploadInterval: Int,

    @SerializedName("enable")
    var enable: Boolean = true,

    @SerializedName("maxDataSize")
    var maxDataSize: Int = 1 * 1024 * 1024,

    @SerializedName("shouldUpload")
    var shouldUpload: Boolean = true,
)
