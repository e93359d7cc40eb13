package lcp.tracker

import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import com.dalveren.luban.common.lcp.ViewType

/**
 * Surface and texture views (video players); loaded once their surface exists.
 */
class VideoViewTracker(name: String) : ViewTracker(name) {

    override fun getViewType(): ViewType = ViewType.VIDEO

    override fun isTarget(view: View): Boolean = view is SurfaceView || view is TextureView

    override fun isContentLoaded(view: View): Boolean = when (view) {
        is TextureView -> view.isAvailable
        is SurfaceView -> view.holder?.surface?.isValid == true
        else -> false
    }
}
