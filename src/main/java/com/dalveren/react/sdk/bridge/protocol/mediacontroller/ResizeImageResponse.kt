/*
 * Wraps one ImageData result as a Jsonable response.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class ResizeImageResponse(
        val image: ImageData
): Jsonable()
