/*
 * Wraps the platform WebView so every page load, reload and file-chooser request goes through one
 * set of rules, and fans page events out to registered WebViewCallback listeners. Construction
 * applies fixed settings, installs the PageClient and ChromeClient, and attaches the GsonProvider
 * built from bridges. URLs are checked by isLoadableUrl before loading, and rejected ones are
 * reported to callbacks as error -1. File choosing spans three calls: ChromeClient stores the
 * pending callback and params, the host forwards permission and activity results to
 * handlePermissionResult and handleActivityResult, and these resume or cancel the request.
 */
package app.webview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.autofill.AutofillValue
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import app.common.AppDispatchers
import app.hybrid.HybridManager
import app.json.AppUtils
import app.view.ViewUtils

import elnetix.WebBridgeConfig

import java.util.Arrays

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import logcore.Logger2
import popup.web.ChooserMessages
import toast.ToastUtils
import perf.PerfReporter
import bridge.GsonProvider

open class CustomWebView : WebView {

    private var activity: Activity? = null

    constructor(context: Context) : this(context, null as AttributeSet?)
    /**
     * Delegates to the AttributeSet constructor, so initSettings has already run before activity
     * is assigned.
     */
    constructor(context: Context, activity: Activity?) : this(context, null as AttributeSet?) {
        this.activity = activity
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initSettings()
    }

    var mViewCreateTimeMills : Long? = 0L
    var mViewCreateCost : Long? = 0L
    var mLoadFailed : Boolean = false

    /**
     * Any IllegalStateException thrown by the platform autofill is logged and dropped instead of
     * reaching the caller; the message is built only if the lambda is evaluated.
     */
    override fun autofill(values: SparseArray<AutofillValue>) {
        try {
            super.autofill(values)
        } catch (e: IllegalStateException) {
            Logger2.warn("CustomWebView") {
                describeAutofillError(e)
            }
        }
    }

    override fun autofill(value: AutofillValue?) {
        try {
            super.autofill(value)
        } catch (e: IllegalStateException) {
            Logger2.warn("CustomWebView") {
                describeAutofillErrorValue(e)
            }
        }
    }

    private var decorator: GsonProvider? = null
    var decoratorProvider: ViewDecorator? = null
    /**
     * Fallback target for reload when the current URL cannot be loaded.
     */
    var mInitUrl: String? = null
    var mLoadUrlTime: Long? = 0L
    // hybrid app 是否需要上报 url load 耗时
    var mReportWebpageLoadEvent: Boolean = false

    /**
     * Duplicates are detected with contains, so they are judged by equals; callbacks are notified
     * in the order they were added.
     */
    fun addCallback(callback : WebViewCallback) {
        if (!mWebViewCallbacks.contains(callback)) {
            mWebViewCallbacks.add(callback)
        }
    }

    private fun initSettings() {
        if (AppUtils.isDebug()) {
            // This switch is static, so it affects every WebView in the process, not only this
            // one.
            setWebContentsDebuggingEnabled(true)
        }
        webViewClient = PageClient()
        webChromeClient = ChromeClient()
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        //remove exist js Interface
        removeJavascriptInterface("searchBoxJavaBridge_")
        // These names are removed during construction, before any page can run script.
        removeJavascriptInterface("accessibility")
        removeJavascriptInterface("accessibilityTraversal")
        settings?.apply {
            // The configured agent is put in front of the default string with no separator added,
            // e.g. "App/2 " + "Mozilla/5.0 ..." gives "App/2 Mozilla/5.0 ...". A blank config
            // leaves the default untouched.
            HybridManager.hybridUIManager.webConfig().userAgent.let {
                if (it.isNotBlank()) {
                    userAgentString = it.plus(userAgentString)
                }
            }
            savePassword = false
            javaScriptEnabled = true
            allowContentAccess = true
            databaseEnabled = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            // getDir creates the app-private "database" directory if it is missing.
            databasePath = context.getDir("database", Context.MODE_PRIVATE).path
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            // Fixed at 100 percent, so the system font scale does not change page text size.
            textZoom = 100
        }
        initDecorators()
    }

    override fun loadUrl(url: String) {

        if (isLoadableUrl(url)) {
            // The timestamp is taken here, before the actual load is dispatched.
            mLoadUrlTime = System.currentTimeMillis()
            Logger2.debug("hybrid") {
                loadStartMessage(url)
            }
            // super.loadUrl runs later in a coroutine on the main dispatcher, so this method
            // returns before loading has begun, and a following call on this view may run before
            // the load starts.
            GlobalScope.launch(AppDispatchers.quaternaryPool) {
                withContext(AppDispatchers.fastMainDispatcher) {
                    super.loadUrl(url)
                }
            }
        } else {
            // Rejected URLs never reach the engine; callbacks get code -1 with the rejected URL as
            // the failing URL.
            forEachCallback {
                it.onReceivedError(
                    this@CustomWebView,
                    -1,
                    "url is not validate",
                    url
                )
            }
        }
    }

    /**
     * The null/blank check comes first, so the interceptor is only ever asked about a non-null,
     * non-blank URL. That URL is smart-cast to non-null through the isNullOrBlank contract.
     */
    fun isLoadableUrl(url: String?): Boolean {
        when {
            url.isNullOrBlank() -> {
                Logger2.warn("hybrid") {
                    nullUrlMessage()
                }
                return false
            }
            HybridManager.hybridUIManager.webConfig().urlInterceptor.shouldIntercept(url) -> {
                Logger2.warn("hybrid") {
                    blacklistedUrlMessage()
                }
                return false
            }
        }
        return true
    }

    fun forEachCallback(block: (WebViewCallback) -> Unit) {
        mWebViewCallbacks.forEach(block)
    }
    
    /**
     * FileChooserParams.parseResult returns null when the chooser was cancelled or returned no
     * data, and that null is passed to the page as a cancel. All other request codes go to the
     * decorator.
     */
    fun handleActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            FILE_REQUEST_CODE -> {
                val uriArray = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                Logger2.info("CustomWebView", "onActivityResult uriArray=" + Arrays.toString(uriArray))
                lastFileCallback?.onReceiveValue(uriArray)
            }
            else -> decorator?.handleActivityResult(activity, requestCode, resultCode, data)
        }
    }

    /**
     * Falls back in order: the current URL through super.reload, then mInitUrl through loadUrl,
     * which is asynchronous. If neither is loadable, callbacks get error -1 with the current URL,
     * which may be null.
     */
    override fun reload() {
        val currentUrl = this.url
        if (isLoadableUrl(currentUrl)) {
            Logger2.debug("hybrid") {
                reloadStartMessage(this@CustomWebView)
            }
            super.reload()
        } else {
            if (isLoadableUrl(mInitUrl)) {
                loadUrl(mInitUrl!!)
                Logger2.debug("hybrid") {
                    reloadInitMessage(this@CustomWebView)
                }
            } else {
                forEachCallback {
                    it.onReceivedError(
                        this@CustomWebView,
                        -1,
                        "url is not validate",
                        url
                    )
                }
            }
        }

    }

    open fun handleBackPress(): Boolean {
        // The decorator gets first claim on back presses; history navigation is only tried when it
        // does not consume one.
        if (decorator?.handleBackPress() == true) {
            return true
        }
        if (canGoBack()) {
            goBack()
            return true
        }
        return false
    }

    /**
     * Only the first grant result is checked. A grant resumes the stored chooser request only for
     * PERMISSION_REQUEST_CODE. A denial for that code cancels it, so the page is not left waiting.
     */
    fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Logger2.info("CustomWebView", "onRequestPermissionsResult requestCode=$requestCode, grantResults=${Arrays.toString(grantResults)}")
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            val fileCallback = lastFileParams
            if (requestCode == PERMISSION_REQUEST_CODE && fileCallback != null) {
                val activity = getActivity()
                if (activity != null) {
                    if (!showFileChooser(activity, fileCallback)) {
                        cancelPendingFileChooser()
                    }
                }
            }
        } else if (requestCode == PERMISSION_REQUEST_CODE) {
            cancelPendingFileChooser()
        }
    }

    private fun cancelPendingFileChooser() {
        // Passing null tells the WebView the chooser was cancelled. Clearing both fields stops a
        // later result from reaching a finished request.
        lastFileCallback?.onReceiveValue(null)
        lastFileCallback = null
        lastFileParams = null
    }

    /**
     * Any exception from building or starting the intent becomes a toast and false, so callers can
     * cancel the pending request.
     */
    fun showFileChooser(activity: Activity, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
        return try {
            val intent = fileChooserParams.createIntent()
            Logger2.info("CustomWebView", "realShowFileChooser intent=$intent")
            activity.startActivityForResult(intent, FILE_REQUEST_CODE)
            true
        } catch (e: Exception) {
            ToastUtils.showLongRes(ChooserMessages.CHOOSER_ERROR_MESSAGE)
            false
        }
    }

    private fun initDecorators() {
        val builder = GsonProvider.Builder()
        // Default bridges are added before those from the configured factory, so the builder
        // receives them in that order.
        WebBridgeConfig.createDefaultBridges(context).forEach {
            builder.add(it)
        }
        HybridManager.webBridgeManager.getConfig().bridgeFactory.createBridges(context).forEach {
            builder.add(it)
        }
        // The built provider is attached to this view before it is stored; every lifecycle, back
        // and result call is forwarded to it.
        builder.build().let {
            it.attach(this)
            decorator = it
        }
    }

    fun getActivity(): Activity? {
        return ViewUtils.getActivity(this)
    }

    fun destroyDecorators() {
        decorator?.destroy()
    }

    fun putExtra(key: String, value: String) {
        extras[key] = value
    }

    override fun onPause() {
        // The base WebView is paused or resumed first, then the decorator.
        super.onPause()
        decorator?.pause()
    }

    override fun onResume() {
        super.onResume()
        decorator?.resume()
    }

    private var extras: HashMap<String, Any> = hashMapOf()
    val mWebViewCallbacks = mutableListOf<WebViewCallback>()
    var lastFileCallback: ValueCallback<Array<Uri>>? = null
    var lastFileParams: WebChromeClient.FileChooserParams? = null

    companion object {
        /**
         * Distinct codes let handleActivityResult and handlePermissionResult tell file-chooser
         * traffic apart from decorator traffic.
         */
        private const val FILE_REQUEST_CODE = 10010
        private const val PERMISSION_REQUEST_CODE = 10009

        /**
         * These builders return the text for lazy log lambdas, so strings are only formatted when
         * the logger evaluates them.
         */
        private fun describeAutofillError(e: IllegalStateException): String =
                "auto fill failed. ${e.message}"

        private fun describeAutofillErrorValue(e: IllegalStateException): String =
                "auto fill failed. ${e.message}"

        private fun nullUrlMessage(): String = "load url failed because url is null or blank."

        private fun blacklistedUrlMessage(): String = "load url failed because url is in black list."

        private fun loadStartMessage(url: String): String = "start to load url. url = $url"

        private fun reloadStartMessage(view: CustomWebView): String =
                "start to load url. url = ${view.url}"

        private fun reloadInitMessage(view: CustomWebView): String =
                "reload init url. url = ${view.mInitUrl}"
    }

    inner class ChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            forEachCallback {
                it.onProgressChanged(
                    view,
                    newProgress
                )
            }
        }

        /**
         * The callback and params are stored before the permission check, so
         * handlePermissionResult can resume the same request. Returning true while permission is
         * pending promises the WebView a later onReceiveValue call.
         */
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
            Logger2.info("CustomWebView", "onShowFileChooser mode=${fileChooserParams.mode}, acceptTypes=${Arrays.toString(fileChooserParams.acceptTypes)}, isCaptureEnabled=${fileChooserParams.isCaptureEnabled}")
            val activity = getActivity()
            if (activity != null) {
                lastFileCallback = filePathCallback
                lastFileParams = fileChooserParams
                return if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showFileChooser(activity, fileChooserParams)
                } else {
                    Logger2.info("CustomWebView", "onShowFileChooser requestPermissionOrShowRationale")
                    AppUtils.requestPermissionWithRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_REQUEST_CODE)
                    true
                }
            } else {
                // With no activity the request is dropped and false is returned, so the WebView
                // does not wait on this callback.
                lastFileCallback = null
                lastFileParams = null
                return false
            }
        }
    }

    inner class PageClient : WebViewClient() {
        /**
         * Zero means no page start has been recorded.
         */
        private var pageStartTime : Long = 0

        private fun reportLoadTime(errorCode: Int) {
            // Reports only after a recorded start, then resets, so a finish without a start
            // reports nothing. Example: start at 1000 ms and finish at 1350 ms reports loadTime
            // 350 with code 0.
            if (pageStartTime != 0L) {
                val loadTime: Int = (System.currentTimeMillis() - pageStartTime).toInt()
                PerfReporter.report(errorCode, loadTime, "/custom/api/common/webview/load")
            }
            pageStartTime = 0
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Logger2.debug("CustomWebView", "finish load url,$url")
            reportLoadTime(0)
            forEachCallback { it.onPageFinished(view, url) }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Logger2.debug("CustomWebView", "start load url, $url")
            pageStartTime = System.currentTimeMillis()
            forEachCallback { it.onPageStarted(view, url, favicon) }
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            forEachCallback {
                Logger2.debug("CustomWebView", "on receive error: $failingUrl ,url: $url")
                // Only failures whose URL equals this view's current URL are forwarded; failures
                // for other URLs, such as subresources, are logged but filtered out. The log line
                // is written once per callback.
                if (failingUrl != null && failingUrl == url) {
                    it.onReceivedError(view, errorCode, description, failingUrl)
                }
            }
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            // The first callback in registration order that returns a response wins, and later
            // callbacks are not asked. If none answers, the default handling applies.
            mWebViewCallbacks.forEach { callback ->
                val response = callback.interceptRequest(view, request)
                if (response != null) {
                    return response
                }
            }
            return super.shouldInterceptRequest(view, request)
        }
        
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // The first callback that returns true cancels the navigation, and later callbacks are
            // skipped.
            mWebViewCallbacks.forEach { callback ->
                if (callback.shouldOverrideUrl(view, url)) {
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            // Older string-URL variant of request interception, routed to interceptUrl with the
            // same first-non-null rule.
            mWebViewCallbacks.forEach { callback ->
                val response = callback.interceptUrl(view, url)
                if (response != null) {
                    return response
                }
            }
            return super.shouldInterceptRequest(view, url)
        }
    }
}
