package com.dalveren.web.sdk.bridge.protocol.navigation

import com.google.gson.annotations.SerializedName

/**
 * Bridge input of "navigate": the page to open, its navbar as a JSON string, and whether the
 * calling page closes (popSelf 1).
 */
data class NavigateRequest(
  @SerializedName("url") val url: String? = null,
  @SerializedName("navbar") val navbarStr: String? = null,
  @SerializedName("popSelf") val popSelf: Int = 0
) {
  fun popSelf(): Boolean = popSelf == 1
}
