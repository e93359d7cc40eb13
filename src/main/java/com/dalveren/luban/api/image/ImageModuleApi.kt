/*
 * Defines the image monitoring contract: implementations take ImageInfo2 reports and expose a
 * registry of IImageCallback observers plus an ImageEventListener.
 */
package com.dalveren.luban.api.image

import com.bumptech.glide.load.Option
import app.monitor.listener.ListenerRegistry
import imagemonitor.ImageEventListener
import imagemonitor.ImageInfo2
import kotlin.jvm.JvmField

interface ImageModuleApi {
    fun report(imageInfo: ImageInfo2)
    fun getImageObserver(): ListenerRegistry<IImageCallback>
    fun getImageEventListener(): ImageEventListener
    companion object {
        /**
         * This is a Glide memory option, so it travels with a load request without changing disk
         * cache keys, and JvmField lets Java read it as a plain field.
         */
        @JvmField
        val GLIDE_URL: Option<String> = Option.memory(
            "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.URL", ""
        )
    }
}
