/*
 * Jsonable response whose Gson keys result and frameworkVersion are fixed by SerializedName, and
 * both are strings.
 */
package com.dalveren.web.sdk.bridge.protocol.transform

import com.google.gson.annotations.SerializedName
import com.dalveren.navigator.Jsonable

data class TransformTextResponse(
  @SerializedName("result") val result: String,
  @SerializedName("frameworkVersion") val frameworkVersion: String
) : Jsonable()
