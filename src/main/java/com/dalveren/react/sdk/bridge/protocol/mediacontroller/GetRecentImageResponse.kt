/*
 * Wraps a single non-null ImageData as the recent-image result.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class GetRecentImageResponse(
    val image: ImageData
) : Jsonable()
