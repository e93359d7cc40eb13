package com.dalveren.web.sdk.bridge.protocol.popup

import com.google.gson.annotations.SerializedName

/**
 * Bridge input of "showPopup": the popup's title, message and button texts.
 */
data class ShowPopupRequest(
  @SerializedName("popUp") val popUp: PopUp? = null
) {
  data class PopUp(
    @SerializedName("title") val title: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("okText") val okText: String? = null,
    @SerializedName("cancelText") val cancelText: String? = null
  )
}
