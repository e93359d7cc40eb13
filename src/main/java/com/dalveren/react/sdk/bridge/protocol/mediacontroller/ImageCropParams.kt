package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

/**
 * Crop options of a GetImageRequest (no member of it is read yet).
 */
class ImageCropParams : Jsonable()
