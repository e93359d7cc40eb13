/*
 * Video request: an Int source code matching the constants below, and source options that may be
 * null.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class GetVideoRequest(
    val source: Int,
    val sourceOption: VideoSourceParams?
) : Jsonable() {
    companion object {
        const val SOURCE_GALLERY = 0
        const val SOURCE_CAMERA = 1
    }
}
