/*
 * Wraps a list of ImageData, which the type allows to be empty.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class GetImageResponse(
    val images: List<ImageData>
) : Jsonable()
