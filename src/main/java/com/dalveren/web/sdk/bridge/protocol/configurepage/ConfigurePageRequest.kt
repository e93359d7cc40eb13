package com.dalveren.web.sdk.bridge.protocol.configurepage

import com.google.gson.annotations.SerializedName

class ConfigurePageRequest {
  /**
   * The navbar a page asks for; only its title is used.
   */
  data class NavbarMessage(@SerializedName("title") val title: String? = null)
}
