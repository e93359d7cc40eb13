/*
 * Hosts a web page inside an activity opened at the route /web/HybridActivity. onCreate reads the
 * web_address extra, builds the web view, title bar and error view, then syncs cookies and loads
 * the address. Query parameters t and e on the address choose the title bar and error view types,
 * and tt and bi fill the title when no titleBar extra is given. The activity registers itself as
 * the web view's callback and decorator, so errors, URL overrides and request interception come
 * back here and are passed to the plugins and interceptors in the HybridManager web config. A load
 * failure shows the error view, and only one load outcome is reported, timed from
 * createTimeMillis.
 */
package com.dalveren.sc.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.sc.viewbinding.BaseViewBindingActivity
import com.dalveren.sc.web.databinding.ActivityHybridBinding
import com.dalveren.sc.web.ui.errorview.IHybridErrorView
import com.dalveren.sc.web.ui.titlebar.IHybridTitleBar

import app.hybrid.HybridManager
import logcore.Logger2
import app.json.NetworkUtils2
import perf.PerfReporter
import app.titlebar.TitleBarInfo
import app.common.getQueryParameterSafely
import app.webview.CustomWebView
import app.webview.ViewDecorator
import app.webview.WebViewCallback

/**
 * Declared open, and createWebView is open too, so a subclass can supply its own web view.
 */
@Route(path = "/web/HybridActivity")
open class HybridActivity : BaseViewBindingActivity<ActivityHybridBinding>(), WebViewCallback,
    ViewDecorator {

    var webView: CustomWebView? = null
    var titleBar: IHybridTitleBar? = null
    var errorView: IHybridErrorView? = null

    /**
     * Lets reportWebPageLoad send only the first outcome: after a failure reported as -1, a later
     * onPageFinished does not also send 0.
     */
    private var webPageLoadReported = false
    private var webAddress: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before loadIntentUrl, because loading and the failure path use webView and
        // errorView, which are only created here.
        initFromIntent()

        loadIntentUrl()
    }

    private fun initFromIntent() {
        val address = intent?.getStringExtra("web_address")
        webAddress = address
        val uri = if (address != null) {
            Uri.parse(address)
        } else null
        // With no address, uri is null, so the title type falls back to 2 and the error view type
        // to 3. A non-numeric value such as t=abc also falls back, because toIntOrNull returns
        // null.
        val titleType = uri?.getQueryParameterSafely("t")?.toIntOrNull()
            ?: 2
        val tabIndex = uri?.getQueryParameterSafely("p")?.toIntOrNull()
        val errorViewType = uri?.getQueryParameterSafely("e")?.toIntOrNull()
            ?: 3

        // The web view is added to webContainer before the error view, so the error view, added
        // later to the same FrameLayout, is drawn on top of it.
        webView = setupWebView()
        titleBar = addTitleBar(titleType, uri)
        errorView = addErrorView(errorViewType)
    }

    /**
     * 初始化WebView
     */
    private fun setupWebView(): CustomWebView {
        // Times only the construction and attaching of the view, for the init metric reported
        // below.
        val startTime = System.currentTimeMillis()

        val view = createWebView(this)
        view.addCallback(this)
        view.decoratorProvider = this

        requireBinding().webContainer.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        view.mViewCreateTimeMills = createTimeMillis
        view.mReportWebpageLoadEvent = false

        // Time from createTimeMillis to this point: created at 1000 ms and reaching here at 1180
        // ms gives 180.
        view.mViewCreateCost = System.currentTimeMillis() - createTimeMillis
        view.mLoadFailed = false

        val now = System.currentTimeMillis()

        // Reports result 0 with the setup milliseconds, truncated to Int, under the web view init
        // metric path.
        PerfReporter.report(
            0,
            (now - startTime).toInt(),
            "/custom/api/common/webview/init"
        )

        return view
    }

    /**
     * 添加顶部Title
     * @param titleType 顶部Title类型
     * @param uri WebView打开链接
     */
    private fun addTitleBar(titleType: Int, uri: Uri?): IHybridTitleBar {
        // The factory picks the concrete title bar from titleType. If it has no view, nothing is
        // added, but the title bar is still configured and returned.
        val titleBar = HybridManager.hybridUIManager.uiConfig().viewFactory.createTitleBar(this, titleType)
        titleBar.getView()?.let {
            requireBinding().titleBarContainer.addView(
                it,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

        // A parcelable titleBar extra takes precedence over the tt and bi query parameters.
        val infoFromIntent: TitleBarInfo? = intent?.getParcelableExtra("titleBar")
        if (infoFromIntent != null) {
            titleBar.update(infoFromIntent)
        } else {
            val titleText = uri?.getQueryParameterSafely("tt")
            val buttonIcon = uri?.getQueryParameterSafely("bi")?.toIntOrNull()

            // && binds tighter than ||, so this updates when a title or a nonzero icon is present.
            // ?tt=Home gives icon 1 with title Home, ?bi=3 gives icon 3 with no title, and ?bi=0
            // alone leaves the title bar unchanged.
            if (titleText != null || buttonIcon != null && buttonIcon != 0) {
                val info = TitleBarInfo(null, buttonIcon ?: 1, titleText)
                titleBar.update(info)
            }
        }

        titleBar.setActivity(this)

        // As a lifecycle observer, the title bar receives this activity's lifecycle events.
        lifecycle.addObserver(titleBar)

        return titleBar
    }

    /**
     * 添加错误View
     * @param errorViewType 错误View类型
     */
    private fun addErrorView(errorViewType: Int): IHybridErrorView {
        val errorView = HybridManager.hybridUIManager.uiConfig().viewFactory.createErrorView(this, errorViewType)
        errorView.getView()?.let {
            // Fills the web container and is centered in it, so when shown it covers the page.
            requireBinding().webContainer.addView(
                it,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.CENTER
                }
            )
        }

        errorView.setActivity(this)

        lifecycle.addObserver(errorView)

        return errorView
    }

    /**
     * 加载URL并同步Cookies
     */
    private fun loadIntentUrl() {
        // Cookies are set before loadUrl so they are already in the CookieManager when the first
        // request is made.
        syncCookies()

        // A missing extra becomes an empty string, which is still passed to loadUrl.
        val url = intent?.getStringExtra("web_address") ?: ""
        loadUrl(url)
    }

    /**
     * WebView加载URL
     * @param url WebView加载页面链接
     */
    private fun loadUrl(url: String) {
        Logger2.info("HybridActivity") { "loadUrl $url" }
        // With no network, the web view is never asked to load. The error view shows code -2, and
        // the URL is stored on the view as mInitUrl.
        if (!NetworkUtils2.isNetworkAvailable()) {
            Logger2.info("HybridActivity") { "loadUrl: none network, so show error view directly" }
            onLoadFailed(-2)

            webView?.mInitUrl = url

            return
        }

        webView?.loadUrl(url)
    }

    /**
     * WebPage加载结果上报
     */
    private fun reportWebPageLoad(result: Int) {
        // Returns silently if a result was already sent, or if createTimeMillis is 0 and no
        // duration can be measured.
        if (webPageLoadReported) {
            return
        }
        if (createTimeMillis == 0L) {
            return
        }

        val now = System.currentTimeMillis()

        // Duration is counted from createTimeMillis, so it includes view setup as well as the page
        // load.
        PerfReporter.report(
            result,
            (now - createTimeMillis).toInt(),
            "/custom/api/common/webpage/load"
        )

        webPageLoadReported = true
    }

    /**
     * 同步Cookies
     */
    private fun syncCookies() {
        val url = intent?.getStringExtra("web_address") ?: return
        // Returns early if there is no address or no cookie provider is configured.
        val headerProvider = HybridManager.hybridUIManager.webConfig().cookieProvider ?: return
        val map = headerProvider.getHeaders(url)
        if (!map.isNullOrEmpty()) {
            if (url.isBlank()) {
                return
            }
            // The try wraps the whole loop, so the first exception skips every remaining cookie
            // and is swallowed; the page still loads.
            try {
                // Each key maps to a collection of cookie strings, and each string is set
                // separately under that key.
                for ((k, v) in map.entries) {
                    for (cookie in v) {
                        val cookieManager: CookieManager = CookieManager.getInstance()
                        cookieManager.setCookie(k, cookie)

                        Logger2.debug("HybridActivity") { "set cookie for $url." }
                    }
                }
            } catch (ignored: Throwable) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the activity's own teardown and releases the decorators attached to the web
        // view.
        webView?.destroyDecorators()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The web view gets the back press first. The activity closes normally only if
        // handleBackPress does not return true, including when the view is null.
        if (webView?.handleBackPress() == true) {
            return
        }
        super.onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the web view before the pop check below.
        webView?.handleActivityResult(this, requestCode, resultCode, data)

        // -2001 is the code that finishWithPopResult sets. The remaining count is passed on, so
        // this activity may finish as well.
        if (resultCode == -2001 && data != null) {
            val popData = data.getStringExtra("pop_web_view_data_key")
            val count = data.getIntExtra("pop_web_view_count_key", 0)
            finishWithPopResult(popData, count)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        webView?.handlePermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * Pops returnCount activities in a chain. This one finishes with returnCount - 1 as its
     * result, and a HybridActivity below repeats the step in onActivityResult. Starting with 2,
     * this activity passes 1, the one below passes 0, and the next stays. A count of 0 or less
     * does nothing.
     */
    fun finishWithPopResult(data: String?, returnCount: Int) {
        if (returnCount > 0) {
            val intent = Intent()
            intent.putExtra("pop_web_view_data_key", data)
            intent.putExtra("pop_web_view_count_key", returnCount - 1)
            setResult(-2001, intent)
            finish()
            Logger2.log("HybridActivity", "Finish activity $this, remain pop count: ${returnCount - 1}")
        }
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        Logger2.info("HybridActivity") { "onReceivedError $errorCode" }
        onLoadFailed(errorCode)
    }

    /**
     * Marks the view as failed, shows the error view with the code and reports -1. Because only
     * one report is sent, a later onPageFinished cannot replace the failure with success.
     */
    private fun onLoadFailed(errorCode: Int) {
        webView?.mLoadFailed = true

        Logger2.info("HybridActivity") { "showErrorView $errorCode" }

        errorView?.show(errorCode)

        reportWebPageLoad(-1)
    }

    private fun showWebView() {
        Logger2.info("HybridActivity") { "showWebView" }

        // Hides the error view before a reload so the page is visible again.
        errorView?.hide()

        webView?.visibility = View.VISIBLE
    }

    override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
        val handlers = HybridManager.hybridUIManager.webConfig().plugins
        // Returns false if no plugin list is configured. Otherwise any stops at the first plugin
        // that handles the URL, so later plugins are not asked.
        return handlers != null && handlers.any { it.shouldHandle(this, url) }
    }

    override fun interceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // Interceptors are tried in list order, and the first non-null response is used. If all
        // return null, the web view loads the resource normally.
        val interceptors = HybridManager.hybridUIManager.webConfig().interceptors

        if (interceptors != null) {
            for (webInterceptor in interceptors) {
                val interceptResponse = webInterceptor.interceptRequest(view, request)
                if (interceptResponse != null) {
                    return interceptResponse
                }
            }
        }

        return null
    }

    override fun interceptUrl(view: WebView?, url: String?): WebResourceResponse? {
        // Same first-match rule as interceptRequest, but keyed by the URL string only.
        val interceptors = HybridManager.hybridUIManager.webConfig().interceptors

        if (interceptors != null) {
            for (webInterceptor in interceptors) {
                val interceptResponse = webInterceptor.interceptUrl(view, url)
                if (interceptResponse != null) {
                    return interceptResponse
                }
            }
        }

        return null
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Reports success only if nothing was reported before; after an earlier failure this call
        // does nothing.
        reportWebPageLoad(0)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
    }

    fun reloadPage() {
        Logger2.info("HybridActivity") { "reloadUrl" }
        // Same offline check as loadUrl, but no URL is stored on the view here.
        if (!NetworkUtils2.isNetworkAvailable()) {
            Logger2.info("HybridActivity") { "loadUrl: none network, so show error view directly" }
            onLoadFailed(-2)
            return
        }

        showWebView()

        webView?.reload()
    }

    open fun createWebView(context: Context): CustomWebView {
        // If construction throws Resources.NotFoundException, the view is built again with the
        // application context, and the given context is passed separately when it is an Activity.
        return try {
            CustomWebView(context)
        } catch (e: Resources.NotFoundException) {
            Logger2.error("HybridActivity") { "createWebView() >>> Resources.NotFoundException happened while creating CustomWebView:$e" }

            CustomWebView(context.applicationContext, context as? Activity?)
        }
    }

    companion object
}
