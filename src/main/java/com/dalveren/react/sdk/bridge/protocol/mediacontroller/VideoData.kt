package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

/**
 * One video handed back to JS by GetVideoResponse (no member of it is read yet).
 */
class VideoData : Jsonable()
