/*
 * Pairs an integer mode with a Gson object of settings for that mode.
 */
package com.dalveren.react.sdk.view.protocol

import com.google.gson.JsonObject

data class MultiFunCameraRequest(
    val mode: Int,
    val config: JsonObject
)
