package com.dalveren.web.sdk.bridge.protocol.navigation

import com.google.gson.annotations.SerializedName

/**
 * Bridge input of "popWebView": how many web pages to close and the data handed back.
 */
data class PopWebViewRequest(
  @SerializedName("count") val count: Int = 0,
  @SerializedName("data") val data: String? = null
)
