/*
 * Gson maps the JSON keys text and method onto these fields; unlike the responses, this class is
 * not Jsonable.
 */
package com.dalveren.web.sdk.bridge.protocol.transform

import com.google.gson.annotations.SerializedName

data class TransformTextParams(
  @SerializedName("text") val text: String,
  @SerializedName("method") val method: Int)
