package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

/**
 * The crop aspect ratio a CropImageRequest may carry (no member of it is read yet).
 */
class ImageAspectRatio : Jsonable()
