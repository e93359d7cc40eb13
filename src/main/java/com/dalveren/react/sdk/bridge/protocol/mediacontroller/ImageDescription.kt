/*
 * Nullable uri, Int width and height, and a Long maxSize that defaults to 0.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class ImageDescription(
    val uri: String?,
    val width: Int,
    val height: Int,
    val maxSize: Long = 0
) : Jsonable()
