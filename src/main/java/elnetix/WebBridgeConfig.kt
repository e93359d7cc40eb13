/*
 * Holds the factories that produce web bridge modules and native routes, and the builder defaults
 * to factories that produce none. The companion's createDefaultBridges assembles fourteen fixed
 * modules, each constructed with the same context, and a BridgeFactory implementation can return
 * that list. The builder setters return the builder, so calls chain before build().
 */
package elnetix

import android.content.Context
import app.bridge.LoadHandler
import app.bridge.SaveHandler
import app.bridge.ClearHandler
import app.bridge.modules.HideDialogModule
import app.bridge.modules.LogModule
import app.bridge.modules.NavigateAppPathModule
import app.bridge.modules.NavigateModule2
import app.bridge.modules.PopWebViewModule
import app.bridge.modules.ScanForResultModule
import app.bridge.modules.ShowPopupModule
import app.bridge.modules.ToastModule2
import app.bridge.modules.ViewCreateTimeModule
import app.bridge.modules.ViewEventModule
import app.bridge.modules.WebViewDialogModule
import webbridge.BaseWebModule

class WebBridgeConfig(builder: Builder) {
    val bridgeFactory: BridgeFactory = builder.bridgeFactory
    val nativeRouteFactory: NativeRouteFactory = builder.nativeRouteFactory

    /**
     * Open so a subclass can override createBridges; the base version returns an empty list for
     * any context.
     */
    open class EmptyBridgeFactory : BridgeFactory {
        override fun createBridges(context: Context): List<BaseWebModule<*, *>> {
            return emptyList()
        }
    }

    class EmptyNativeRouteFactory : NativeRouteFactory {
        override fun createRoutes(): Map<String, String> {
            return emptyMap()
        }
    }

    companion object {
        /**
         * Each call builds a new list with new module instances, in the order of the add calls
         * below, so callers never share module objects.
         */
        fun createDefaultBridges(context: Context): List<BaseWebModule<*, *>> = mutableListOf<BaseWebModule<*, *>>().apply {
            add(ToastModule2(context))
            add(ShowPopupModule(context))
            add(PopWebViewModule(context))
            add(NavigateModule2(context))
            add(NavigateAppPathModule(context))
            add(SaveHandler(context))
            add(LoadHandler(context))
            add(ClearHandler(context))
            add(ViewEventModule(context))
            add(ViewCreateTimeModule(context))
            add(LogModule(context))
            add(WebViewDialogModule(context))
            add(HideDialogModule(context))
            add(ScanForResultModule(context))
        }
    }

    class Builder {
        /**
         * With these defaults, a config built without calling either setter has no bridges and no
         * routes instead of failing.
         */
        var bridgeFactory: BridgeFactory = EmptyBridgeFactory()
            private set

        var nativeRouteFactory: NativeRouteFactory = EmptyNativeRouteFactory()
            private set

        /**
         * A later call replaces the earlier factory; only the last one set reaches the built
         * config.
         */
        fun setBridgeFactory(bridgeFactory: BridgeFactory): Builder {
            this.bridgeFactory = bridgeFactory
            return this
        }

        fun setNativeRouteFactory(nativeRouteFactory: NativeRouteFactory): Builder {
            this.nativeRouteFactory = nativeRouteFactory
            return this
        }

        fun build(): WebBridgeConfig {
            return WebBridgeConfig(this)
        }
    }
}
