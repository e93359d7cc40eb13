/*
 * Wraps a list of VideoData as the result of a video request.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class GetVideoResponse(
    val videos: List<VideoData>
) : Jsonable()
