package app.zentadex

import android.graphics.drawable.Drawable
import app.image.monitor.ImageReporter
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * Hooks a Glide request into the image monitor while it runs: the request starts when it is
 * built, and its end (with Glide's data source, image and view sizes) goes to GlideImageEventListener.
 */
object GlideRequestTracker {

    @JvmStatic
    fun <T> track(request: RequestBuilder<T>, url: String?): RequestBuilder<T> =
        if (url != null && ImageReporter.isReportable()) request.addListener(Listener(url)) else request

    private class Listener<T>(private val key: String) : RequestListener<T> {
        init {
            GlideImageEventListener.onRequestStart(key, null, "glide")
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
            GlideImageEventListener.onRequestEnd(key, null, true, e)
            return false
        }

        override fun onResourceReady(resource: T & Any, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            GlideImageEventListener.formatData(key, dataSource)
            (resource as? Drawable)?.let {
                GlideImageEventListener.saveImageInfo(key, it.intrinsicWidth, it.intrinsicHeight, it.javaClass.simpleName)
            }
            (target as? ImageViewTarget<*>)?.view?.let {
                GlideImageEventListener.saveViewInfo(key, it.width, it.height)
            }
            GlideImageEventListener.onRequestEnd(key, null, false, null)
            return false
        }
    }
}
