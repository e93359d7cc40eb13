package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import webbridge.BaseWebModule;
import app.hybrid.HybridManager;
import app.router.ShadowDexFile;
import com.dalveren.servicepoint.SPApplication;
import elnetix.WebBridgeConfig;

/**
 * The app's start (init graph: WebLifecycleListener) configures the hybrid manager with the app's bridges and
 * native routes, and the offline engine with its version service and forced-update listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class, shadows = ShadowDexFile.class)
public class WebStartJobTest {

    @Test
    public void startRegistersTheAppsBridgeModulesAndNativeRoutes() {
        WebBridgeConfig config = HybridManager.INSTANCE.webBridgeManager.getConfig();

        assertEquals("/hybrid/WebTestActivity", config.getNativeRouteFactory().createRoutes().get("about"));
        java.util.List<BaseWebModule<?, ?>> modules = config.getBridgeFactory().createBridges(RuntimeEnvironment.getApplication());
        assertEquals(5, modules.size());
        assertTrue(modules.get(0) instanceof web.pdascan.PdaScanWebModule);
    }

    @Test
    public void offlineEnginesGlobalSwitchFollowsTheRemoteConfigToggle() {
        assertTrue(offline.webresource.OfflineWebResourceManager.INSTANCE.isGlobalSwitchOn());

        app.remoteconfig.RemoteConfig remote = app.remoteconfig.RemoteConfig.getInstance();
        remote.offlinePkgToggle = false;
        remote.notifyListeners();
        try {
            org.junit.Assert.assertFalse(offline.webresource.OfflineWebResourceManager.INSTANCE.isGlobalSwitchOn());
        } finally {
            remote.offlinePkgToggle = true;
            remote.notifyListeners();
        }
    }

    @Test
    public void forcedVersionPolledAfterStartShowsTheRestartDialogOnTheScreenThatBoundIt() throws Exception {
        backend.BackendServer backend = new backend.BackendServer().start(0);
        System.setProperty("sp.backend.url", backend.url());
        try {
            // A signed-in user: the version query sends its id.
            com.dalveren.servicepoint.base.bean.pojo.UserInfo user = new com.dalveren.servicepoint.base.bean.pojo.UserInfo();
            user.setUserId(7);
            org.robolectric.util.ReflectionHelpers.setField(account.AccountStore.getInstance(), "userInfo", user);
            // As the home screen binds itself through the web provider.
            androidx.fragment.app.FragmentActivity screen = org.robolectric.Robolectric
                    .buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
            ((com.dalveren.servicepoint.base.router.routerprovider.web.IWebProvider) app.router.Router2
                    .navigate("/hybrid/provider/hybrid")).bindWebLifecycle(screen, screen);
            backend.offline.publish("app2", "key2", "3", true, java.util.Collections.singletonMap("m1",
                    WebOfflinePackageTest.moduleZip("index.html", WebOfflinePackageTest.md5("<html>offline</html>".getBytes()))));

            // No app is registered at start (the tree has no access key): registered as the manager does.
            app.offline2.OfflineExecutorHolder.INSTANCE.getExecutor().execute(() -> offline.webresource.OfflineWebResourceManager.INSTANCE
                    .registerAppConfig(new app.offline3.OfflineConfig.AppInitConfig("app2", "key2"), null));
            for (int i = 0; i < 200 && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof offline.OfflinePkgUpdateDialog); i++) {
                Thread.sleep(50);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof offline.OfflinePkgUpdateDialog);
        } finally {
            org.robolectric.util.ReflectionHelpers.setField(account.AccountStore.getInstance(), "userInfo", null);
            backend.stop();
            System.clearProperty("sp.backend.url");
        }
    }
}
