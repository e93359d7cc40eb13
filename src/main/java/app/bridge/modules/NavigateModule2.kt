/*
 * Opens a URL in a new HybridActivity, optionally with a title bar, and can close the calling
 * screen in the same call. The navbar JSON string in the request is parsed into a NavbarMessage
 * and reduced to a TitleBarInfo that is passed along in the launch Bundle. Launching comes first,
 * then popSelf finishes the current activity, so the new page starts before the old one closes.
 */
package app.bridge.modules

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.common.safelyFromJson
import app.titlebar.TitleBarInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.react.sdk.util.GsonUtil
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest
import logcore.Logger2
import navigation.BaseNavigateModule
import webbridge.JsonResult

class NavigateModule2 (context: Context) :
    BaseNavigateModule(context) {
    override fun onBridgeCalled(request: NavigateRequest?) {
        if(request == null){
            return
        }
        // A FragmentActivity is required because the new page is started for a result from this
        // activity.
        val activity = getContext() as? FragmentActivity
        if (activity == null) {
            Logger2.error("bridge.navigate", "context is not a FragmentActivity")
            sendResult(JsonResult.errorWithMessage("context is not a FragmentActivity"))
            return
        }

        Logger2.info("bridge.navigate",
            "on navigate bridge called. url = ${request.url}, navbar = ${request.navbarStr}, popself = ${request.popSelf()}")

        // A null or blank url skips the launch, but the popSelf step below still runs.
        request.url?.let {
            if (!it.isBlank()) {
                // navbar can be null, and then the Bundle gets no "titleBar" entry.
                val navbar = GsonUtil.GSON.safelyFromJson<ConfigurePageRequest.NavbarMessage>(
                    request.navbarStr,
                    ConfigurePageRequest.NavbarMessage::class.java)
                val titleBar = navbar?.toTitleBar()
                val bundle: Bundle = Bundle().apply {
                    putString("web_address", it)
                    if (titleBar != null) {
                        putParcelable("titleBar", titleBar)
                    }
                }
                // Request code 1000 ties the eventual result of the new page to this launching
                // activity.
                ARouter.getInstance().build("/web/HybridActivity").with(bundle )
                    .navigation(activity, 1000)
            }
        }
        // overridePendingTransition(0, 0) removes the close animation, so the page swap shows no
        // exit transition.
        if(request.popSelf()){
            val topActivity = getContext() as? Activity
            topActivity?.let {
                it.overridePendingTransition(0, 0)
                it.finish()
            }
        }
    }
    companion object {
        /**
         * Only the title is carried over into the TitleBarInfo.
         */
        fun ConfigurePageRequest.NavbarMessage.toTitleBar(): TitleBarInfo {
            return TitleBarInfo(title = title)
        }
    }
}
