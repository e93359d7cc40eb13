package com.dalveren.luban.api.image

/**
 * Told of each finished image download or decode (ImageModuleApi.getImageObserver).
 */
interface IImageCallback {
    enum class ImageEventType {
        DOWNLOAD,
        DECODE,
    }

    /** [startTime] epoch ms, [cost] ms; [errorCode] only for a failed download. */
    fun onImageEvent(type: ImageEventType, url: String, startTime: Long, cost: Long, errorCode: String? = null)
}
