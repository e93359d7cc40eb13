/*
 * Singleton entry point for the hybrid web layer. init sets up ARouter, AppUtils, CommonApp and
 * ToastUtils, then builds the UI and bridge managers from parts of the config. openUrl navigates
 * through ARouter, so init must run first.
 */
package app.hybrid

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import app.common.CommonApp
import popup.web.HybridUIManager
import elnetix.HybridConfig
import toast.ToastUtils
import app.json.AppUtils
import app.webbridge.WebBridgeManager

object HybridManager {

    private var hybridConfig: HybridConfig? = null
    /**
     * Reading either manager before init throws UninitializedPropertyAccessException.
     */
    lateinit var hybridUIManager: HybridUIManager
    lateinit var webBridgeManager: WebBridgeManager

    fun init(app: Application, config: HybridConfig) {
        // Only the first call takes effect, and later calls return at once even when they pass a
        // different config.
        if (hybridConfig != null) return
        hybridConfig = config
        ARouter.init(app)
        AppUtils.init(app, false)
        CommonApp.initCommon()
        ToastUtils.init(app)
        hybridUIManager = HybridUIManager(
            config.webViewConfig,
            config.decoratorViewConfig
        )
        webBridgeManager = WebBridgeManager(
            config.webBridgeConfig
        )
    }

    fun openUrl(context: Context, url: String, params: Bundle?){
        val data = params ?: Bundle()
        // A Bundle passed in by the caller is changed in place, and any web_address value it
        // already holds is overwritten.
        data.putString("web_address", url);

        val postcard = ARouter.getInstance().build("/web/HybridActivity").with(data)
        postcard.navigation(context)
    }

}
