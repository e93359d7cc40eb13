package com.dalveren.react.sdk.view.protocol

/**
 * One selection box of ImageBoundBoxView, in the uploaded image's coordinates.
 */
data class Box(
    val boxId: Int,
    val top: Int,
    val left: Int,
    val width: Int,
    val height: Int
)
