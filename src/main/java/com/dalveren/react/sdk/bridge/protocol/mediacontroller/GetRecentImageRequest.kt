/*
 * Recent-image request carrying a single Int creationTimeLimit value.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class GetRecentImageRequest(
    val creationTimeLimit: Int
) : Jsonable()
