/*
 * Jsonable screenshot response. SerializedName fixes the Gson keys path, width and height,
 * whatever the property names are.
 */
package com.dalveren.web.sdk.bridge.protocol.screenshot

import com.google.gson.annotations.SerializedName
import com.dalveren.navigator.Jsonable

data class CaptureScreenshotResponse(
  @SerializedName("path") val path: String,
  @SerializedName("width") val width: Int,
  @SerializedName("height") val height: Int
) : Jsonable()
