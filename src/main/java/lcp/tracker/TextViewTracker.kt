package lcp.tracker

import android.view.View
import android.widget.TextView
import com.dalveren.luban.common.lcp.ViewType

/**
 * Text views; loaded once they show non-blank text.
 */
class TextViewTracker(name: String) : ViewTracker(name) {

    override fun getViewType(): ViewType = ViewType.TEXT

    override fun isTarget(view: View): Boolean = view is TextView

    override fun isContentLoaded(view: View): Boolean = !(view as TextView).text.isNullOrBlank()
}
