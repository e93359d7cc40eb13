/*
 * Crop request fields; the source, aspect ratio and image option may each be null.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class CropImageRequest(
    val source: String?,
    val aspectRatio: ImageAspectRatio?,
    val imageOption: ImageOption?,
) : Jsonable()
