/*
 * Plain width and height pair; unlike its neighbours it does not extend Jsonable.
 */
package com.dalveren.react.sdk.bridge.protocol.mediacontroller

data class ImageOption(val width: Int, val height: Int)
