/*
 * Holds the factory that creates the title bar and error view for hybrid web pages, choosing an
 * implementation from an integer type code. The builder starts with DefaultViewFactory and has no
 * setter for it, so every config built here carries that default factory.
 */
package elnetix

import android.content.Context
import com.dalveren.sc.web.ui.errorview.ContentErrorView
import com.dalveren.sc.web.ui.errorview.DefaultHybridErrorView
import com.dalveren.sc.web.ui.errorview.EmptyHybridErrorView
import com.dalveren.sc.web.ui.errorview.IHybridErrorView
import com.dalveren.sc.web.ui.errorview.NetworkHybridErrorView
import com.dalveren.sc.web.ui.titlebar.DefaultHybridTitleBar
import com.dalveren.sc.web.ui.titlebar.DynamicHybridTitleBar
import com.dalveren.sc.web.ui.titlebar.EmptyHybridTitleBar
import com.dalveren.sc.web.ui.titlebar.IHybridTitleBar
import logcore.Logger2

class DecoratorViewConfig(builder: Builder) {
    val viewFactory: ViewFactory = builder.viewFactory

    class DefaultViewFactory : ViewFactory {
        override fun createTitleBar(context: Context?, type: Int): IHybridTitleBar {
            // A null context gives an empty title bar, logged at info level, rather than a view
            // that needs a context.
            if (context == null) {
                Logger2.i(
                    "hybrid",
                ) {
                    "create hybrid title bar error because context is null!"
                }
                return EmptyHybridTitleBar()
            }
            // Codes outside 0 to 2 fall back to the dynamic title bar, so type 7 behaves exactly
            // like type 2.
            return when (type) {
                0 -> EmptyHybridTitleBar()
                1 -> DefaultHybridTitleBar(context)
                2 -> DynamicHybridTitleBar(context)
                else -> DynamicHybridTitleBar(context)
            }
        }

        override fun createErrorView(context: Context?, type: Int): IHybridErrorView {
            // A null context gives an empty error view, logged the same way as for the title bar.
            if (context == null) {
                Logger2.i(
                    "hybrid",
                ) {
                    "create hybrid error view error because context is null!"
                }
                return EmptyHybridErrorView()
            }
            // Codes outside 0 to 3 fall back to the network error view, so -1 produces the same
            // NetworkHybridErrorView as type 2.
            return when (type) {
                0 -> EmptyHybridErrorView()
                1 -> DefaultHybridErrorView(context)
                2 -> NetworkHybridErrorView(context)
                3 -> ContentErrorView(context)
                else -> NetworkHybridErrorView(context)
            }
        }
    }

    class Builder {
        var viewFactory: ViewFactory = DefaultViewFactory()
            private set

        fun build(): DecoratorViewConfig {
            return DecoratorViewConfig(this)
        }
    }
}
