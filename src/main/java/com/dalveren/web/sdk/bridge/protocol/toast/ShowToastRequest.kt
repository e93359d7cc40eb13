package com.dalveren.web.sdk.bridge.protocol.toast

import com.google.gson.annotations.SerializedName

/**
 * Bridge input of "toast": the toast to show, null when the page sent none.
 */
data class ShowToastRequest(
  @SerializedName("toast") val toast: Toast? = null
) {
  data class Toast(@SerializedName("message") val message: String? = null)
}
