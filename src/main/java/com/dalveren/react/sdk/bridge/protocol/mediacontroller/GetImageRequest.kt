/*
 * Image request: an Int source code, non-null source, crop and image option objects, and an edit
 * flag.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class GetImageRequest(
    val source: Int,
    val sourceOption: ImageSourceParams,
    val cropOption: ImageCropParams,
    val allowEdit: Boolean,
    val imageOption: ImageOptionParams
) : Jsonable() {
    companion object {
        /**
         * Codes for source; it is a plain Int, so nothing here limits it to these.
         */
        const val SOURCE_GALLERY = 0
        const val SOURCE_CAMERA = 1
        const val SOURCE_INSTAGRAM = 2
    }
}
