/*
 * Holds optional facial settings as a Gson object, null when none are given.
 */
package com.dalveren.react.sdk.view.protocol

import com.google.gson.JsonObject

data class LivenessCheckRequestConfig(
        val facialConfig: JsonObject? = null
)
