package com.dalveren.web.sdk.bridge.protocol.popup

import com.google.gson.annotations.SerializedName

/**
 * Which button closed the popup: 0 ok, 1 cancel, 2 dismissed or not shown.
 */
class ShowPopupResponse {
  @SerializedName("buttonClicked")
  var buttonClicked: Int = 0
    private set

  fun withButtonClicked(buttonClicked: Int): ShowPopupResponse {
    this.buttonClicked = buttonClicked
    return this
  }
}
