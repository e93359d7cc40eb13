package com.dalveren.react.sdk.view.protocol

/**
 * The config prop of ImageBoundBoxView (JSON): the boxes, the background image uri and the size
 * the boxes' coordinates refer to.
 */
data class ImageBoundBoxViewConfig(
    val boxes: List<Box>,
    val uri: String?,
    val width: Int,
    val height: Int
)
