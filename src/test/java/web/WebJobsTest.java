package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.os.Looper;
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

import app.bridge.ScopeRegistry;
import app.router.ShadowDexFile;
import bridge.GsonProvider;

/**
 * From the app's start (SPApplication's init graph configures the hybrid manager), a web page opened
 * as the app opens one (BizUiUtils.openWebPage through the web provider "/hybrid/provider/hybrid") comes up in HybridActivity (routed by ARouter) and its web view loads the URL, or without network shows the
 * error view whose retry loads it; a call the page posts to the JS bridge reaches its handler.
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
        HybridActivity activity = open();

        assertEquals(url(), shadowOf((WebView) activity.getWebView()).getLastLoadedUrl());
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
    public void pausedPageIsToldItsViewDisappeared() throws Exception {
        BizUiUtils.openWebPage(RuntimeEnvironment.getApplication(), PATH, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HybridActivity activity = Robolectric.buildActivity(HybridActivity.class, started).setup().pause().get();
        shadowOf(Looper.getMainLooper()).idle();

        String event = shadowOf((WebView) activity.getWebView()).getLastEvaluatedJavascript();
        assertTrue(event, event.contains("viewDidDisappear"));
    }

    @Test
    public void bridgeCallReachesItsHandler() throws Exception {
        HybridActivity activity = open();
        GsonProvider bridge = (GsonProvider) shadowOf((WebView) activity.getWebView())
                .getJavascriptInterface(GsonProvider.JS_INTERFACE);
        assertNotNull(bridge);

        bridge.postMessage("{\"handlerName\":\"save\",\"callbackId\":\"7\","
                + "\"data\":{\"key\":\"order\",\"value\":\"42\",\"persist\":0}}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("42", ScopeRegistry.INSTANCE.global().getMemory("order", null));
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
}
