/*
 * Builds a title bar and an error view from a nullable context and an integer type code;
 * DecoratorViewConfig.DefaultViewFactory is one implementation.
 */
package elnetix

import android.content.Context
import com.dalveren.sc.web.ui.errorview.IHybridErrorView
import com.dalveren.sc.web.ui.titlebar.IHybridTitleBar

interface ViewFactory {
    fun createTitleBar(context: Context?, type: Int): IHybridTitleBar

    fun createErrorView(context: Context?, type: Int): IHybridErrorView
}
