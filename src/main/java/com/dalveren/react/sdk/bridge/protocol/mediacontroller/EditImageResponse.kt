/*
 * Wraps one non-null ImageData as the result of an edit.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

data class EditImageResponse(
    val image: ImageData
) : Jsonable()
