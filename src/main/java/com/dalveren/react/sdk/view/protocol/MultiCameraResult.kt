package com.dalveren.react.sdk.view.protocol

/**
 * The result of the multi-function camera in one mode, sent to JS as {mode, result}.
 */
class MultiCameraResult<out T : WritableResult>(
    val mode: Int,
    val result: T
)
