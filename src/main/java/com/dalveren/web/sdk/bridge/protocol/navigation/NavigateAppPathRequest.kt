package com.dalveren.web.sdk.bridge.protocol.navigation

import com.google.gson.annotations.SerializedName

/**
 * Bridge input of "navigateAppPath": a native route key or router path.
 */
data class NavigateAppPathRequest(@SerializedName("path") val path: String? = null)
