/*
 * Wraps one non-null ImageData as the result of a crop.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class CropImageResponse(
    val image: ImageData
) : Jsonable()
