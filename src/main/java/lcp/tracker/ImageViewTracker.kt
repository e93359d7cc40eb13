package lcp.tracker

import android.view.View
import android.widget.ImageView
import com.dalveren.luban.common.lcp.ViewType

/**
 * Image views; loaded once a drawable with a size is set.
 */
class ImageViewTracker(name: String) : ViewTracker(name) {

    override fun getViewType(): ViewType = ViewType.IMAGE

    override fun isTarget(view: View): Boolean = view is ImageView

    override fun isContentLoaded(view: View): Boolean {
        val drawable = (view as ImageView).drawable ?: return false
        return drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0
    }
}
