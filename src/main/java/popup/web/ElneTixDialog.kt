/*
 * Shows a full-screen Android dialog that hosts a CustomWebView inside a card, sized and anchored
 * from a ShowHybridDialogRequest, with an error view placed over it. onCreate inflates the
 * binding. initViews then sets up the window and card layout and creates the web view before the
 * error view, and loadDefaultUrl copies provider cookies into the platform CookieManager before
 * loading the request URL. URL overriding and request interception are handed to the plugins and
 * interceptors from HybridManager's web config, and the first one that claims the request wins.
 * One load result per dialog goes to PerfReporter, timed from createStartTime, and
 * showDialog/dismissDialog register and unregister the dialog under dialogId.
 */
package popup.web

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.hybrid.HybridManager
import app.hybrid2.ShowHybridDialogRequest
import app.json.NetworkUtils2
import app.webview.CustomWebView
import app.webview.ViewDecorator
import app.webview.WebViewCallback
import com.dalveren.sc.web.databinding.PopupWebviewDialogBinding
import com.dalveren.sc.web.ui.errorview.IHybridErrorView
import logcore.Logger2
import perf.PerfReporter
import java.util.UUID

/**
 * dialogId defaults to a fresh random UUID, so two dialogs built for the same request still get
 * separate keys in the hybrid UI manager's addDialog/removeDialog.
 */
open class ElneTixDialog(
    context: Context,
    val request: ShowHybridDialogRequest,
    styleId: Int = DialogDefaults.styleId,
    val dialogId: String = UUID.randomUUID().toString()
): Dialog(context, styleId), WebViewCallback, ViewDecorator{

    private lateinit var binding: PopupWebviewDialogBinding
    /**
     * Set at the start of onCreate; createWebView reads it for mViewCreateCost, and reportPageLoad
     * measures the whole load from it.
     */
    var createStartTime: Long = 0L
    var createEndTime: Long = 0L
    /**
     * Only read here, as the base that the page start, finish and init log messages subtract from
     * the current time.
     */
    var pageStartTime: Long = 0L
    /**
     * Makes reportPageLoad one-shot: whichever of page finish or first error reports first wins.
     */
    var loadReported = false

    private var webView: CustomWebView? = null
    private var errorView: IHybridErrorView? = null
    /**
     * Raw screen coordinates of the latest touch on the content root, kept so the click handler
     * can tell whether the tap hit the web view.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    /**
     * Asks each plugin in order and returns true at the first whose shouldHandle accepts the URL;
     * returns false when the list is null or none accepts.
     */
    override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
        val overrides = HybridManager.hybridUIManager.webConfig().plugins
        if (overrides != null) {
            for (urlOverride in overrides) {
                if (urlOverride.shouldHandle(context, url)) {
                    return true
                }
            }
        }
        return false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        Logger2.debug("HybridDialog") { pageStartedMessage(this) }
    }

    /**
     * Reports success (status 0), but only if no error was reported first; error then finish
     * records just -1.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        reportPageLoad(0)
        Logger2.debug("HybridDialog") { pageFinishedMessage(this) }
    }

    /**
     * Passes the WebView's error code straight to the error view.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        Logger2.debug("HybridDialog") { receivedErrorMessage(errorCode) }
        showError(errorCode)
    }

    /**
     * Returns the first non-null response from the configured interceptors, in list order, and
     * null when there are none or all decline.
     */
    override fun interceptUrl(view: WebView?, url: String?): WebResourceResponse? {
        val interceptors = HybridManager.hybridUIManager.webConfig().interceptors
        if (interceptors != null) {
            for (interceptor in interceptors) {
                val response = interceptor.interceptUrl(view, url)
                if (response != null) {
                    return response
                }
            }
        }
        return null
    }

    /**
     * Same first-match rule as interceptUrl, applied to the WebResourceRequest overload.
     */
    override fun interceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val interceptors = HybridManager.hybridUIManager.webConfig().interceptors
        if (interceptors != null) {
            for (interceptor in interceptors) {
                val response = interceptor.interceptRequest(view, request)
                if (response != null) {
                    return response
                }
            }
        }
        return null
    }

    /**
     * Order matters: the binding must exist before initViews touches cardView, and createStartTime
     * must be set before createWebView subtracts it for mViewCreateCost.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        createStartTime = System.currentTimeMillis()
        binding = PopupWebviewDialogBinding.inflate(layoutInflater)
        setContentView(binding.content)
        initViews()
        loadDefaultUrl()
        createEndTime = System.currentTimeMillis()
    }

    private fun initViews() {
        applyWindowParams()
        applyLayoutParams()
        this.webView = createWebView()
        // The error view is created after the web view, so it is added to cardView later and sits
        // above it in the FrameLayout.
        this.errorView = createErrorView(3)
    }

    private fun createErrorView(pageType: Int): IHybridErrorView {
        val errorView = HybridManager.hybridUIManager.uiConfig().viewFactory.createErrorView(context, pageType)
        // Attached to the card only when the factory supplies a view, but setDialog is called
        // either way so the error view can call back into this dialog.
        errorView.getView()?.also { errorView ->
            binding.cardView.addView(errorView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            ).also {
                it.gravity = Gravity.CENTER
            })
        }
        errorView.setDialog(this)
        return errorView
    }

    private fun applyWindowParams() {
        // The window fills the screen, so taps outside the card still land on the content root and
        // reach the outside-tap handler.
        window?.attributes.also { attributes ->
            attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        }.also {attributes ->  window?.attributes = attributes }
        // A negative anim leaves the style's window animation in place.
        if (request.anim >= 0) {
            window?.setWindowAnimations(request.anim)
        }
    }

    private fun applyLayoutParams() {
        val params = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val displayMetrics = context.resources.displayMetrics
        // The fraction is clamped to 0..1 before scaling, e.g. width 0.8 on a 1080 px screen gives
        // 864 px, 1.5 gives 1080 and -0.2 gives 0.
        params.width = (request.width.coerceAtMost(1f).coerceAtLeast(0f) * displayMetrics.widthPixels).toInt()
        params.height = (request.height.coerceAtMost(1f).coerceAtLeast(0f) * displayMetrics.heightPixels).toInt()

        // RoundRectShape takes four x/y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left; this default rounds all four.
        var radii = floatArrayOf(
            request.radius, request.radius,
            request.radius, request.radius,
            request.radius, request.radius,
            request.radius, request.radius
        )

        // The location picks the anchoring constraints and which corners stay rounded
        when (request.location) {
            // Pinned top-start with the top-right and bottom-right corners rounded, so the left
            // edge sits flush.
            0 -> {
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                radii = floatArrayOf(
                    0f, 0f, request.radius, request.radius,
                    request.radius, request.radius, 0f, 0f
                )
            }
            // Pinned top-start with only the two bottom corners rounded.
            1 -> {
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                radii = floatArrayOf(
                    0f, 0f, 0f, 0f,
                    request.radius, request.radius, request.radius, request.radius
                )
            }
            // Pinned top-end with the top-left and bottom-left corners rounded, so the right edge
            // sits flush.
            2 -> {
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                radii = floatArrayOf(
                    request.radius, request.radius, 0f, 0f,
                    0f, 0f, request.radius, request.radius
                )
            }
            // Pinned bottom-start with only the two top corners rounded.
            3 -> {
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                radii = floatArrayOf(
                    request.radius, request.radius, request.radius, request.radius,
                    0f, 0f, 0f, 0f
                )
            }
            else -> {
                // Any other value centers the card on all four sides and keeps the all-corner
                // radii.
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }

        binding.cardView.layoutParams = params

        // With null inset and inner radii, the shape fills as a solid rounded rectangle.
        val shape = RoundRectShape(radii, null, null)
        val shapeDrawable = ShapeDrawable()
        shapeDrawable.shape = shape
        binding.cardView.background = shapeDrawable

        // Returns false so the event is not consumed and the click listener below still fires.
        binding.content.setOnTouchListener { _, event ->
            lastTouchX = event.rawX
            lastTouchY = event.rawY
            false
        }
        // Dismisses on a click whose last recorded touch falls outside the web view's on-screen
        // bounds.
        binding.content.setOnClickListener { if (!isInsideWebView(lastTouchX, lastTouchY)) dismissDialog() }
    }

    /**
     * Both rawX/rawY and getLocationOnScreen are screen coordinates, and the edges count as
     * inside, e.g. a 800x600 view at (100,200) covers x 100..900 and y 200..800. Returns false
     * with no web view, so any tap then dismisses.
     */
    private fun isInsideWebView(x: Float, y: Float): Boolean {
        if (webView == null) return false

        val location = IntArray(2)
        webView?.getLocationOnScreen(location)
        val viewX = location[0]
        val viewY = location[1]
        return x >= viewX && x <= viewX + (webView?.width ?: 0) && y >= viewY && y <= viewY + (webView?.height ?: 0)
    }

    /**
     * Open so subclasses can supply their own view. On Resources.NotFoundException it retries with
     * the application context, passing the original context only if it is an Activity, else null.
     */
    open fun newWebView(context: Context): CustomWebView {
        return try {
            CustomWebView(context)
        } catch (e: Resources.NotFoundException) {
            Logger2.info("HybridDialog") { webViewFailedMessage(e) }
            CustomWebView(context.applicationContext, context as? Activity?)
        }
    }

    /**
     * Attaches this dialog as callback and decorator, fills the card with the view, and reports
     * its build time to PerfReporter with status 0.
     */
    private fun createWebView(): CustomWebView {
        val start = System.currentTimeMillis()
        val webview = newWebView(context)
        webview.addCallback(this)
        webview.decoratorProvider = this
        binding.cardView.addView(webview, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        ))
        Logger2.verbose("HybridDialog") { initLogMessage(this) }
        webview.mViewCreateTimeMills = createStartTime
        webview.mReportWebpageLoadEvent = false
        webview.mViewCreateCost = System.currentTimeMillis() - createStartTime
        webview.mLoadFailed = false
        val end = System.currentTimeMillis()
        PerfReporter.report(0, (end - start).toInt(),"/custom/api/common/webview/init")
        return webview
    }

    private fun initLogMessage(dialog: ElneTixDialog): String {
        return "after init webview：${System.currentTimeMillis() - dialog.pageStartTime}"
    }

    /**
     * Cookies are synced first so the initial request already carries them.
     */
    private fun loadDefaultUrl() {
        syncCookies()
        loadUrl(request.url)
    }

    /**
     * Each key of the provider's map gets every cookie string in its list. Nothing is synced when
     * the provider or map is null, the map is empty or the URL is blank, and a throw stops the
     * remaining cookies.
     */
    private fun syncCookies() {
        val cookieManager = HybridManager.hybridUIManager.webConfig().cookieProvider
        if (cookieManager != null) {
            val cookies = cookieManager.getHeaders(request.url)
            if (cookies != null && cookies.isNotEmpty() && request.url.isNotBlank()) {
                try {
                    for ((key, value) in cookies) {
                        for (s in value) {
                            CookieManager.getInstance().setCookie(key, s)
                            Logger2.verbose("HybridDialog") { cookieLogMessage(this, s) }
                        }
                    }
                } catch (e: Throwable) {
                    // Cookie sync failures are ignored; the page still loads
                }
            }
        }
    }

    private fun loadUrl(url: String) {
        Logger2.debug("HybridDialog") { loadUrlLogMessage(url) }
        // Offline, the error view shows code -2 and the URL is stored in mInitUrl instead of
        // loading.
        if (!NetworkUtils2.isNetworkAvailable()) {
            Logger2.debug("HybridDialog") { noNetworkLogMessage() }
            showError(-2)
            webView?.mInitUrl = url
            return
        }
        webView?.loadUrl(url)
    }

    /**
     * Offline it shows error -2; otherwise it hides the error view, makes the web view visible and
     * reloads it.
     */
    fun reloadPage() {
        Logger2.debug("HybridDialog") { reloadLogMessage() }
        if (!NetworkUtils2.isNetworkAvailable()) {
            Logger2.debug("HybridDialog") { reloadNoNetworkMessage() }
            showError(-2)
            return
        }
        showWebView()
        webView?.reload()
    }

    /**
     * Resumes the web view and registers the dialog only after show succeeds; any throw is printed
     * and swallowed, leaving it unregistered.
     */
    fun showDialog() {
        try {
            show()
            webView?.onResume()
            HybridManager.hybridUIManager.addDialog(dialogId, this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Pauses the web view after dismiss and unregisters; exceptions are printed and swallowed.
     */
    fun dismissDialog() {
        try {
            dismiss()
            webView?.onPause()
            HybridManager.hybridUIManager.removeDialog(dialogId)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Flags the web view as failed, shows the error view over it and reports status -1 unless a
     * result was already reported.
     */
    private fun showError(errorCode: Int) {
        Logger2.debug("HybridDialog") { errorViewLogMessage(errorCode) }
        webView?.mLoadFailed = true
        errorView?.show(errorCode)
        reportPageLoad(-1)
    }

    private fun errorViewLogMessage(errorCode: Int): String {
        return "showErrorView: errorCode = $errorCode"
    }

    private fun showWebView() {
        Logger2.debug("HybridDialog") { showWebViewLogMessage() }
        errorView?.hide()
        webView?.visibility = View.VISIBLE
    }

    private fun reloadNoNetworkMessage(): String {
        return "loadUrl: none network, so show error view directly"
    }

    private fun reloadLogMessage(): String {
        return "reloadUrl"
    }

    private fun noNetworkLogMessage(): String {
        return "loadUrl: none network, so show error view directly"
    }

    private fun loadUrlLogMessage(url: String): String {
        return "loadUrl $url"
    }

    /**
     * Skipped once reported or before onCreate has set createStartTime. A dialog created at 1000
     * ms that finishes at 1850 ms reports 850 with status 0.
     */
    private fun reportPageLoad(status: Int) {
        if (loadReported) return
        if (createStartTime == 0L) return

        val end = System.currentTimeMillis()
        PerfReporter.report(status, (end - createStartTime).toInt(), "/custom/api/common/webpage/load")

        loadReported = true
    }

    /**
     * Progress updates are ignored.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
    }

    /**
     * Closing by any path, such as the back key, also unregisters the dialog here, not only
     * dismissDialog.
     */
    override fun onStop() {
        super.onStop()
        HybridManager.hybridUIManager.removeDialog(dialogId)
    }

    companion object {
        private fun pageStartedMessage(dialog: ElneTixDialog): String {
            return "onPageStarted :${System.currentTimeMillis() - dialog.pageStartTime}"
        }

        private fun receivedErrorMessage(errorCode: Int): String {
            return "onReceivedError $errorCode"
        }

        private fun pageFinishedMessage(dialog: ElneTixDialog): String {
            return "onPageFinished :${System.currentTimeMillis() - dialog.pageStartTime}"
        }

        private fun cookieLogMessage(dialog: ElneTixDialog, cookie: String): String {
            // Only the cookie name is logged; its value may be a session secret
            return "set cookie for ${dialog.request.url}, cookies=${cookie.substringBefore('=')}."
        }

        private fun webViewFailedMessage(e: Resources.NotFoundException): String {
            return "createWebView() >>> Resources.NotFoundException happened while creating CustomWebView:$e"
        }

        private fun showWebViewLogMessage(): String {
            return "showWebView"
        }
    }
}
