package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import account.AccountStore;
import app.core.EnvironmentManager;
import app.json.CryptoUtils;
import app.router.Router2;
import backend.BackendServer;
import com.dalveren.sc.offline.db.AppConfig;
import com.dalveren.sc.web.HybridActivity;
import com.dalveren.servicepoint.base.router.routerprovider.web.IWebProvider;
import com.dalveren.servicepoint.base.utils.BizUiUtils;
import com.dalveren.servicepoint.login.ui.activity.DebugActivity;
import com.dalveren.servicepoint.login.ui.activity.LoginActivity;
import offline.OfflinePkgUpdateDialog;
import offline.webresource.OfflineWebResourceManager;
import app.filter.EventMeta;
import request.LoadEventListener;
import request.OfflineError;

/**
 * The app's offline web package from the app's start (OfflineManager.initOffline registers it): once a
 * signed-in user picks Taiwan on the login debug screen, its version is polled from the stand-in,
 * downloaded, verified and recorded (a forced one asks the bound screen for a restart), and when the
 * recorded version is loaded next HybridActivity serves the page from its files. The only test of its
 * class: the offline engine and its region listener live as long as the process.
 */
@RunWith(RobolectricTestRunner.class)
public class WebOfflineStartJobTest {

    private static final String APP = "spx-asset-app-tw";
    private static final String PAGE = "<html>offline</html>";
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        System.setProperty("sp.backend.url", backend.url());
        // The version service's access key, a setting the start reads.
        System.setProperty("sp.offline.key", "offline-key");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sp.backend.url");
        System.clearProperty("sp.offline.key");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** The versions recorded but not in use (Room is read off the main thread). */
    private static List<AppConfig> recorded() {
        return CompletableFuture.supplyAsync(() -> OfflineWebResourceManager.INSTANCE.getOfflineInfo(APP, true).getOthers()).join();
    }

    @Test
    public void packagePolledInTaiwanIsRecordedAndItsPageServedInHybridActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = "orders/index.html?_offl_id=m1";
        String url = EnvironmentManager.getBaseUrl() + path;
        String file = android.net.Uri.parse(url).getHost() + "/orders/index.html";
        backend.offline.publish(APP, "offline-key", "5", true, Collections.singletonMap("m1",
                WebOfflinePackageTest.moduleZip(file, WebOfflinePackageTest.md5(PAGE.getBytes(StandardCharsets.UTF_8)))));
        // Signed in (the version query sends the user's id) on a screen that binds itself as home does.
        backend.state.addUser("agent@sp.example", "s3cret-pass", "Agent");
        boolean[] signedIn = new boolean[1];
        AccountStore.getInstance().login(null, null, (result, tag, ok, message, cached, args) ->
                AccountStore.getInstance().requestUserInfo(null, null, (user, t, got, m, c, a) -> signedIn[0] = got),
                "agent@sp.example", CryptoUtils.encrypt("s3cret-pass"), "en");
        waitFor(() -> signedIn[0]);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ((IWebProvider) Router2.navigate("/hybrid/provider/hybrid")).bindWebLifecycle(home, home);

        // The login screen's help icon opens the debug screen, where Taiwan is picked.
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginScreen.binding.icHelp.performClick();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        login.LoginDebugJobsTest.layout(debug);
        debug.binding.recyclerView.findViewHolderForAdapterPosition(6).itemView.performClick();

        // The version row is written before its module rows: wait for both.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OfflinePkgUpdateDialog
                && !recorded().isEmpty() && !recorded().get(0).getModuleConfigs().isEmpty());
        assertTrue(ShadowDialog.getLatestDialog() instanceof OfflinePkgUpdateDialog);
        assertEquals("5", recorded().get(0).getVersion());

        // Loaded next (the region picked again), the recorded version serves the page's file.
        debug.binding.recyclerView.findViewHolderForAdapterPosition(6).itemView.performClick();
        waitFor(() -> OfflineWebResourceManager.INSTANCE.getOfflineInfo(APP, false).getCur() != null);
        BizUiUtils.openWebPage(app, path, null);
        HybridActivity page = Robolectric.buildActivity(HybridActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) page.getWebView();
        // The engine's load listeners (the hit statistics) hear of it as a hit.
        String[] heard = new String[1];
        OfflineWebResourceManager.INSTANCE.addLoadEventListener(new LoadEventListener() {
            @Override public void onLoadStart(String u, EventMeta meta) {}
            @Override public void onLoadSuccess(String u, EventMeta meta, OfflineError result) { if (url.equals(u)) heard[0] = "hit"; }
            @Override public void onLoadError(String u, EventMeta meta, OfflineError result) { if (url.equals(u)) heard[0] = "miss"; }
        });
        WebResourceResponse served = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, url);
        assertEquals(PAGE, new String(served.getData().readAllBytes(), StandardCharsets.UTF_8));
        waitFor(() -> heard[0] != null);
        assertEquals("hit", heard[0]);
    }
}
