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
 * native routes, and the offline engine's global switch from the remote config.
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
}
