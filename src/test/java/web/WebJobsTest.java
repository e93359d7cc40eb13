package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalveren.sc.web.HybridActivity;
import com.dalveren.sc.web.HybridFragment;
import com.dalveren.servicepoint.SPApplication;
import com.dalveren.servicepoint.base.utils.BizUiUtils;
import com.dalveren.servicepoint.web.WebTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.router.ShadowDexFile;
import bridge.GsonProvider;

/**
 * From the app's start (SPApplication's init graph configures the hybrid manager), a web page opened
 * as the app opens one (BizUiUtils.openWebPage through the web provider "/hybrid/provider/hybrid") comes up in HybridActivity (routed by ARouter) and its web view loads the URL, or without network shows the
 * error view whose retry loads it; each call the page posts to the JS bridge (the app's default
 * bridges and HybridBootstrap's) is handled and answered by its callbackId.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class, shadows = ShadowDexFile.class)
public class WebJobsTest {

    private static final String PATH = "orders?tt=Orders";

    /** The page's address as the app builds it: the environment's base URL and the page path. */
    private static String url() {
        return app.core.EnvironmentManager.getBaseUrl() + PATH;
    }

    private HybridActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BizUiUtils.openWebPage(app, PATH, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), started.getComponent().getClassName());
        HybridActivity activity = Robolectric.buildActivity(HybridActivity.class, started).setup().get();
        for (int i = 0; i < 100 && shadowOf((WebView) activity.getWebView()).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void openedUrlIsLoadedInHybridActivity() throws Exception {
        // A session cookie the backend set on one of the app's requests goes with the page too.
        okhttp3.HttpUrl base = okhttp3.HttpUrl.get(url());
        app.network.cookiejar.CookieJarManager.getInstance().getCookieJar().saveFromResponse(base,
                java.util.Collections.singletonList(okhttp3.Cookie.parse(base, "sp_session=s1; Path=/")));
        HybridActivity activity = open();

        assertTrue(android.webkit.CookieManager.getInstance().getCookie(url()).contains("sp_session=s1"));

        assertEquals(url(), shadowOf((WebView) activity.getWebView()).getLastLoadedUrl());
        // The user agent the start configured leads the web view's own.
        assertTrue(((WebView) activity.getWebView()).getSettings().getUserAgentString()
                .startsWith(app.hybrid3.HybridBootstrap.buildUserAgent()));
    }

    @Test
    public void withoutNetworkTheErrorViewShowsAndItsRetryLoadsThePage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HybridActivity activity = open();
        View retry = activity.findViewById(com.dalveren.servicepoint.R.id.btn_retry);
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        assertEquals(null, shadowOf((WebView) activity.getWebView()).getLastLoadedUrl());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.performClick();
        for (int i = 0; i < 100 && shadowOf((WebView) activity.getWebView()).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(url(), shadowOf((WebView) activity.getWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());
    }

    @Test
    public void titleComesFromTheUrlAndThePopBridgeCallClosesPagesWithTheRestCountPassedBack() throws Exception {
        HybridActivity activity = open();
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(res.Ids.toolbar);
        assertEquals("Orders", String.valueOf(toolbar.getTitle()));

        GsonProvider bridge = (GsonProvider) shadowOf((WebView) activity.getWebView())
                .getJavascriptInterface(GsonProvider.JS_INTERFACE);
        bridge.postMessage("{\"handlerName\":\"popWebView\",\"callbackId\":\"8\","
                + "\"data\":{\"count\":2,\"data\":\"done\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(-2001, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("pop_web_view_count_key", -1));
        assertEquals("done", result.getStringExtra("pop_web_view_data_key"));
    }

    @Test
    public void webTestScreenOpensTheTestPageAsActivityAndAsHybridFragment() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/hybrid/WebTestActivity").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        WebTestActivity screen = Robolectric.buildActivity(WebTestActivity.class, started).setup().get();

        screen.binding.button1.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WebTestActivity.TEST_PAGE, page.getStringExtra("web_address"));

        screen.binding.button2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HybridFragment fragment = (HybridFragment) screen.getSupportFragmentManager()
                .findFragmentById(screen.binding.getRoot().getId());
        assertEquals(WebTestActivity.TEST_PAGE, fragment.getArguments().getString("web_address"));
        assertNotNull(fragment.getView());
    }

    @Test
    public void fileInputWhoseStoragePermissionIsDeniedIsAnsweredWithNoFile() throws Exception {
        HybridActivity activity = open();
        WebView webView = (WebView) activity.getWebView();
        List<Uri[]> answers = new ArrayList<>();
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, new FileParams()));

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    /** What the web view passes for a page's plain file input. */
    private static class FileParams extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }

    @Test
    public void pausedPageIsToldItsViewDisappeared() throws Exception {
        BizUiUtils.openWebPage(RuntimeEnvironment.getApplication(), PATH, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HybridActivity activity = Robolectric.buildActivity(HybridActivity.class, started).setup().pause().get();
        shadowOf(Looper.getMainLooper()).idle();

        String event = shadowOf((WebView) activity.getWebView()).getLastEvaluatedJavascript();
        assertTrue(event, event.contains("viewDidDisappear"));
    }

    @Test
    public void showPopupBridgeCallShowsTheDialogAndAnswersWithTheButtonPressed() throws Exception {
        HybridActivity activity = open();
        WebView webView = (WebView) activity.getWebView();
        GsonProvider bridge = (GsonProvider) shadowOf(webView).getJavascriptInterface(GsonProvider.JS_INTERFACE);
        bridge.postMessage("{\"handlerName\":\"showPopup\",\"callbackId\":\"9\","
                + "\"data\":{\"popUp\":{\"title\":\"Leave?\",\"message\":\"Unsaved parcels\",\"okText\":\"Leave\"}}}");
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.widget.TextView title = dialog.findViewById(hybridui.ViewIds.titleText);
        assertEquals("Leave?", String.valueOf(title.getText()));
        assertEquals(View.GONE, dialog.findViewById(hybridui.ViewIds.cancelButton).getVisibility());
        dialog.findViewById(hybridui.ViewIds.okButton).performClick();
        // The answer is posted before the dismissal that follows the click.
        shadowOf(Looper.getMainLooper()).runOneTask();

        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"callbackId\":\"9\"") && answer.contains("\"buttonClicked\":0"));
    }

    /** Posts a call as the page does and returns the answer the page then receives. */
    private static String call(WebView webView, String handler, String callbackId, String data) {
        GsonProvider bridge = (GsonProvider) shadowOf(webView).getJavascriptInterface(GsonProvider.JS_INTERFACE);
        bridge.postMessage("{\"handlerName\":\"" + handler + "\",\"callbackId\":\"" + callbackId + "\",\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"callbackId\":\"" + callbackId + "\""));
        return answer;
    }

    @Test
    public void toastStoreLogAndTimingHandlersAnswerThePage() throws Exception {
        WebView webView = (WebView) open().getWebView();

        assertTrue(call(webView, "toast", "1", "{\"toast\":{\"message\":\"Saved\"}}").contains("\"code\":0"));
        assertEquals("Saved", String.valueOf(((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText()));
        assertTrue(call(webView, "toast", "2", "{}").contains("\"code\":1"));

        call(webView, "save", "3", "{\"key\":\"parcel\",\"value\":\"P1\",\"persist\":1}");
        assertTrue(call(webView, "load", "4", "{\"key\":\"parcel\"}").contains("\"value\":\"P1\""));
        assertTrue(call(webView, "clear", "5", "{\"key\":\"parcel\"}").contains("\"success\":true"));
        assertTrue(call(webView, "load", "6", "{\"key\":\"parcel\"}").contains("\"value\":\"\""));

        assertTrue(call(webView, "log", "7", "{\"level\":\"i\",\"tag\":\"t\",\"msg\":\"m\"}").contains("\"code\":0"));
        assertTrue(call(webView, "log", "8", "{\"level\":\"i\"}").contains("\"code\":1"));

        // The page's first timing call is answered with success, later ones as already reported.
        assertTrue(call(webView, "getViewCreatedTimeMills", "9", "{}").contains("\"code\":0"));
        assertTrue(call(webView, "getViewCreatedTimeMills", "10", "{}").contains("\"code\":1"));
    }

    @Test
    public void navigateHandlersOpenThePageOrTheMappedNativeScreen() throws Exception {
        HybridActivity activity = open();
        WebView webView = (WebView) activity.getWebView();
        GsonProvider bridge = (GsonProvider) shadowOf(webView).getJavascriptInterface(GsonProvider.JS_INTERFACE);

        // ARouter keeps the Application of its first init for the JVM: route through this test's.
        org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"),
                "mContext", RuntimeEnvironment.getApplication());
        bridge.postMessage("{\"handlerName\":\"navigateAppPath\",\"callbackId\":\"2\",\"data\":{\"path\":\"ABOUT\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent mapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebTestActivity.class.getName(), mapped.getComponent().getClassName());

        bridge.postMessage("{\"handlerName\":\"navigate\",\"callbackId\":\"1\","
                + "\"data\":{\"url\":\"https://page.example/next\",\"navbar\":\"{\\\"title\\\":\\\"Next\\\"}\",\"popSelf\":1}}");
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HybridActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("https://page.example/next", next.intent.getStringExtra("web_address"));
        assertEquals(1000, next.requestCode);
        assertEquals("Next", ((app.titlebar.TitleBarInfo) next.intent.getParcelableExtra("titleBar")).getTitle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewDialogIsShownAndHiddenByTheIdItsCallerGot() throws Exception {
        WebView webView = (WebView) open().getWebView();

        String shown = call(webView, "showWebViewDialog", "1", "{\"url\":\"https://page.example/dialog\",\"width\":0.8,\"height\":0.5}");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof popup.web.ElneTixDialog && dialog.isShowing());
        String id = ((popup.web.ElneTixDialog) dialog).getDialogId();
        assertTrue(shown, shown.contains("\"id\":\"" + id + "\""));

        assertTrue(call(webView, "hideWebViewDialog", "2", "{\"id\":\"" + id + "\"}").contains("\"code\":0"));
        assertTrue(!dialog.isShowing());
        assertTrue(call(webView, "hideWebViewDialog", "3", "{\"id\":\"" + id + "\"}").contains("\"code\":1"));
    }

    @Test
    public void scanAndVideoRecordCallsOpenTheirScreensAndAnswerWithTheirResult() throws Exception {
        HybridActivity activity = open();
        WebView webView = (WebView) activity.getWebView();
        GsonProvider bridge = (GsonProvider) shadowOf(webView).getJavascriptInterface(GsonProvider.JS_INTERFACE);

        bridge.postMessage("{\"handlerName\":\"scanForResult\",\"callbackId\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.dalveren.sc.web.scan.ScanForResultActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("key_scan_code", "SPX123"));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"callbackId\":\"1\"") && answer.contains("\"code\":\"SPX123\""));

        bridge.postMessage("{\"handlerName\":\"recordForResult\",\"callbackId\":\"2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.dalveren.servicepoint.base.video.ui.RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        java.io.File video = new java.io.File(activity.getCacheDir(), "v.mp4");
        shadowOf(activity).receiveResult(record, android.app.Activity.RESULT_OK, new Intent().putExtra("key_video_compress_path", video.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"callbackId\":\"2\"") && answer.contains("content://com.dalveren.servicepoint/"));
    }

    @Test
    public void cancellingTheScanScreenStillAnswersThePagesCall() throws Exception {
        HybridActivity activity = open();
        WebView webView = (WebView) activity.getWebView();
        GsonProvider bridge = (GsonProvider) shadowOf(webView).getJavascriptInterface(GsonProvider.JS_INTERFACE);

        bridge.postMessage("{\"handlerName\":\"scanForResult\",\"callbackId\":\"3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        // The user backs out of the scan screen without scanning.
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        String answer = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(answer, answer.contains("\"callbackId\":\"3\"") && answer.contains("\"code\":1"));
    }

    @Test
    public void onAPdaThePagesOpenHandlerGetsEachScanAsAnEvent() throws Exception {
        // A Newland PDA: the maker is read into a static final at class load, long before a test runs.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "MANUFACTURER", "Newland");
        pdaBuild(true);
        app.scanner.manager.ScannerManager.instance = null;
        app.scanner.manager.ScannerFacade.getInstance().init(RuntimeEnvironment.getApplication());
        try {
            WebView webView = (WebView) open().getWebView();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("nlscan.action.SCANNER_RESULT")
                    .putExtra("SCAN_BARCODE1", "SPX777").putExtra("SCAN_STATE", "ok"));
            shadowOf(Looper.getMainLooper()).idle();

            String event = shadowOf(webView).getLastEvaluatedJavascript();
            assertTrue(event, event.contains("pdaScanOnSuccess") && event.contains("SPX777"));
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "MANUFACTURER", "robolectric");
            pdaBuild(false);
            app.scanner.manager.ScannerManager.instance = null;
        }
    }

    private static void pdaBuild(boolean on) throws Exception {
        java.lang.reflect.Field field = app.core.EnvironmentManager.class.getField("testBuild");
        sun.misc.Unsafe unsafe = org.robolectric.util.ReflectionHelpers.getStaticField(sun.misc.Unsafe.class, "theUnsafe");
        unsafe.putBoolean(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), on);
    }
}
