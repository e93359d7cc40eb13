package com.dalveren.web.sdk.bridge.protocol.common

import com.google.gson.annotations.SerializedName

/**
 * 1 done, 0 not done.
 */
data class StatusResponse(@SerializedName("status") val status: Int)
