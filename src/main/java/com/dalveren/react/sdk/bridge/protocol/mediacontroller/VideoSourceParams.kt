package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

/**
 * Options for the video source of a GetVideoRequest (no member of it is read yet).
 */
class VideoSourceParams : Jsonable()
