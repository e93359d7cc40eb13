package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

/**
 * Options for the image source of a GetImageRequest (no member of it is read yet).
 */
class ImageSourceParams : Jsonable()
