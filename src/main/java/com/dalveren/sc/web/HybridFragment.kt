/*
 * Hosts a CustomWebView and an error view in one FrameLayout container, and opens the page given
 * in the "web_address" argument. onInitView builds both views first. It then copies cookies from
 * the configured provider into CookieManager and loads the address; with no network it shows the
 * error view instead. The fragment registers itself as the view's callback, so page-finished and
 * error events come back here to report load time or show the error view. Interceptors, plugins,
 * the error view factory and the cookie provider all come from HybridManager's shared config.
 * Lifecycle, activity-result and permission events go to the view until onDestroy releases it.
 */
package com.dalveren.sc.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import perf.PerfReporter
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.sc.viewbinding.BaseViewBindingFragment
import com.dalveren.sc.web.databinding.FragmentHybridBinding
import com.dalveren.sc.web.ui.errorview.IHybridErrorView
import app.hybrid.HybridManager
import logcore.Logger2
import app.json.NetworkUtils2.isNetworkAvailable
import app.common.getQueryParameterSafely
import app.webview.CustomWebView
import app.webview.ViewDecorator
import app.webview.WebViewCallback

/**
 * 通用WebView Fragment
 */
@Route(path = "/web/HybridFragment")
open class HybridFragment : BaseViewBindingFragment<FragmentHybridBinding>(), WebViewCallback,
    ViewDecorator {

    /**
     * Makes reportLoadTime send the page-load metric at most once per fragment, whether it is
     * triggered by onPageFinished (code 0) or by showErrorView (code -1).
     */
    private var loadReported = false
    private var webView: CustomWebView? = null
    private var errorView: IHybridErrorView? = null
    /**
     * Set at the start of onInitView; the timing logs print milliseconds elapsed since then.
     */
    private var startTime: Long = 0
    /**
     * setupWebView reads this map, so it only has an effect when set before onInitView runs.
     */
    var bundleParams: Map<String, String>? = null

    /**
     * Marks the view as failed and shows the error view over it; if no load has been reported yet,
     * this reports it with code -1.
     */
    fun showErrorView(errorCode: Int) {
        Logger2.info(TAG) { "showErrorView: errorCode = $errorCode" }

        webView?.mLoadFailed = true
        errorView?.show(errorCode)
        reportLoadTime(bizCode = -1)
    }

    fun showWebView() {
        Logger2.info(TAG) { "showWebView" }
        errorView?.hide()
        webView?.visibility = View.VISIBLE
    }

    override fun onInitView() {
        super.onInitView()

        startTime = System.currentTimeMillis()

        // Must run before loadInitialUrl, because loadUrl goes through the webView field, which
        // stays null until initViews sets it.
        initViews()
        Logger2.debug(TAG) { "after init ui :${System.currentTimeMillis() - startTime}" }
        loadInitialUrl()
        Logger2.debug(TAG) { "after load url：${System.currentTimeMillis() - startTime}" }
    }

    override fun interceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // Asks each configured interceptor in order and returns the first non-null response; with
        // no interceptors, or none answering, the result is null.
        return HybridManager.hybridUIManager.webConfig().interceptors
            ?.firstNotNullOfOrNull { it.interceptRequest(view, request) }
    }

    override fun interceptUrl(view: WebView?, url: String?): WebResourceResponse? {
        return HybridManager.hybridUIManager.webConfig().interceptors
            ?.firstNotNullOfOrNull { it.interceptUrl(view, url) }
    }

    /**
     * 创建WebView，遇到Resources.NotFoundException时改用applicationContext重新创建
     */
    open fun newWebView(context: Context): CustomWebView {
        return try {
            CustomWebView(context)
        } catch (e: Resources.NotFoundException) {
            Logger2.warn(TAG) {
                "createWebView() >>> " +
                        "Resources.NotFoundException happened while creating CustomWebView:$e"
            }

            // Retries with the application context and passes the activity separately, or null
            // when the context is not an Activity.
            CustomWebView(context.applicationContext, context as? Activity)
        }
    }

    fun createErrorView(errorViewType: Int): IHybridErrorView {
        // create error view
        val v = HybridManager.hybridUIManager.uiConfig().viewFactory
            .createErrorView(requireContext(), errorViewType)
        v.getView()?.let {
            // Added after the web view, so as the later FrameLayout child the error view is drawn
            // above it.
            binding.container.addView(it, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
                    .apply {
                        gravity = Gravity.CENTER
                    })
        }
        v.setFragment(this)
         lifecycle.addObserver(v)
        return v
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
    }

    override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
        // Returns true as soon as one plugin claims the URL, and false when the plugin list is
        // null.
        return HybridManager.hybridUIManager.webConfig().plugins?.any {
            it.shouldHandle(requireContext(), url)
        } ?: false
    }

    fun initViews() {
        val address = arguments?.getString("web_address")
        val uri = address?.let { Uri.parse(it) }

        val pay = uri?.getQueryParameterSafely("p")?.toIntOrNull()

        // Error view type from the "e" query parameter: "e=5" gives 5, while a missing or
        // non-numeric value such as "e=abc" falls back to 3.
        val errorCode = uri?.getQueryParameterSafely("e")?.toIntOrNull()
            ?: 3

        webView = setupWebView()
        errorView = createErrorView(errorCode)
    }

    fun setupWebView(): CustomWebView {
        val webViewCreateTime = System.currentTimeMillis()
        val webView = newWebView(requireContext())

        webView.addCallback(this)
        webView.decoratorProvider = this

        //populate params to web configs
        bundleParams?.let {
            // Keys with no string argument are skipped; for the rest, the argument's value and the
            // map's value go to putExtra in that order.
            it.forEach {
                val paramsVal = arguments?.getString(it.key)
                if (paramsVal != null) {
                    webView.putExtra(paramsVal, it.value)
                }
            }
        }

        binding.container.addView(webView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT))

        Logger2.debug(TAG) { "after init webview：${System.currentTimeMillis() - startTime}" }

        webView.mViewCreateTimeMills = createTimeMillis
        webView.mReportWebpageLoadEvent = false

        webView.mViewCreateCost = System.currentTimeMillis() - createTimeMillis
        webView.mLoadFailed = false

        // Reports how long creating, wiring and attaching the view took, measured from
        // webViewCreateTime.
        PerfReporter.report(
            0,
            (System.currentTimeMillis() - webViewCreateTime).toInt(),
            "/custom/api/common/webview/init"
        )
        return webView
    }

    fun loadInitialUrl() {
        // Cookies are set before the load so the first request can carry them; a missing address
        // means an empty string is loaded.
        syncCookies()
        val address = arguments?.getString("web_address") ?: ""
        loadUrl(address)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        reportLoadTime(0)
        Logger2.info(TAG) { "onPageFinished :${System.currentTimeMillis() - startTime}" }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        Logger2.info(TAG) { "onPageStarted :${System.currentTimeMillis() - startTime}" }
    }

    fun loadUrl(url: String) {
        Logger2.info(TAG) { "loadUrl $url" }

        // 无网络时直接显示错误页
        if (!isNetworkAvailable()) {
            Logger2.info(TAG) { "loadUrl: none network, so show error view directly" }
            // Code -2 marks the offline case, and the URL is kept in mInitUrl instead of being
            // loaded.
            showErrorView(-2)

            webView?.mInitUrl = url
            return
        }

        webView?.loadUrl(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webView?.handleActivityResult(requireActivity(), requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Decorators are torn down first, then the view is detached from its parent before
        // destroy. The field is then cleared, so later safe calls do nothing.
        webView?.destroyDecorators()
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        webView?.handlePermissionResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        Logger2.info(TAG) { "onReceivedError $errorCode" }
        showErrorView(errorCode)
    }

    fun reloadUrl() {
        Logger2.info(TAG) { "reloadUrl" }

        // 无网络时直接显示错误页
        if (!isNetworkAvailable()) {
            Logger2.info(TAG) { "loadUrl: none network, so show error view directly" }
            showErrorView(-2)
            return
        }

        // Hides the error view before reloading; mLoadFailed keeps whatever value showErrorView
        // set.
        showWebView()
        webView?.reload()
    }

    fun reportLoadTime(bizCode: Int) {
        if (loadReported) {
            return
        }

        // While createTimeMillis is 0, this returns without setting loadReported, so a later call
        // can still report. Example: created at 1000 ms and finished at 1800 ms reports 800.
        val endTime = createTimeMillis.takeIf { it != 0L } ?: return

        PerfReporter.report(
            bizCode,
            (System.currentTimeMillis() - endTime).toInt(),
            "/custom/api/common/webpage/load"
        )
        loadReported = true
    }

    /**
     * 设置cookie
     */
    fun syncCookies() {
        val url = arguments?.getString("web_address") ?: return

        val cookiesProvider = HybridManager.hybridUIManager.webConfig().cookieProvider
        ?:return

        val cookiesList = cookiesProvider.getHeaders(url)
        // The blank check comes after getHeaders, so the provider is asked even for a blank
        // address.
        if (cookiesList.isNullOrEmpty() || url.isBlank()) {
            return
        }

        try {
            for (domainCookie in cookiesList) {
                for (singleCookie in domainCookie.value) {
                    // Each cookie is set for its map key as the cookie URL, not for the page
                    // address.
                    CookieManager.getInstance().setCookie(domainCookie.key, singleCookie)
                    Logger2.debug(TAG) { "set cookie for $url." }
                }
            }
        } catch (th: Throwable) {
            // 忽略设置cookie时的异常
        }
    }

    companion object {
        private const val TAG = "HybridFragment"
    }
}
