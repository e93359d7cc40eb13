/*
 * Pairs an image uri with its ImageOptionParams as one Jsonable request.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class ResizeImageRequest(
        val uri: String,
        val options: ImageOptionParams
): Jsonable() {}
