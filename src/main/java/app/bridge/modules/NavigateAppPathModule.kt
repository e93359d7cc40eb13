/*
 * Opens a native screen through ARouter for a path sent by the web page. Each call rebuilds the
 * route map from the web bridge config's nativeRouteFactory, translates a matching key into its
 * mapped route and otherwise hands the path to ARouter unchanged.
 */
package app.bridge.modules

import android.content.Context
import app.hybrid.HybridManager
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateAppPathRequest
import logcore.Logger2
import navigation.BaseNavigateAppPathModule

class NavigateAppPathModule (context: Context) : BaseNavigateAppPathModule(context) {
    override fun onBridgeCalled(request: NavigateAppPathRequest?) {
        // A missing request or path is only logged, and no navigation happens.
        if (request == null || request.path == null) {
            Logger2.info(TAG, "onBridgeCalled: request is null")
            return
        }
        // A path matching a configured key opens the mapped route, any other path is opened as is
        val pathMap = HybridManager.webBridgeManager.getConfig().nativeRouteFactory.createRoutes()
        // The first key that matches, in the map's iteration order, wins. Each entry is logged
        // before it is compared.
        for (entry in pathMap.entries) {
            Logger2.info(TAG, "onBridgeCalled: " + entry.key + " " + entry.value)
            // The comparison ignores case, so a path of "Home" matches a key of "home".
            if (request.path.equals(entry.key, ignoreCase = true)) {
                ARouter.getInstance().build(entry.value).navigation()
                return
            }
        }
        ARouter.getInstance().build(request.path).navigation()
    }

    private companion object{
        const val TAG = "NavigateAppPathImpl"
    }
}
