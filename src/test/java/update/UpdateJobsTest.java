package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalveren.update.bean.UpdateBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.EnvironmentManager;
import app.json.AppUtils;
import app.network3.RetrofitManager;
import app.router.Router2;
import app.router.ShadowDexFile;
import app.servicepoint.CacheStores;
import backend.Backend;
import backend.BackendServer;
import update2.ApkUpdateManager;

/** The app update check, built as BaseApplication.initService builds it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowDexFile.class)
public class UpdateJobsTest {

    private BackendServer backend;
    private ApkUpdateManager manager;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start(0);
        System.setProperty("sp.backend.url", backend.url());
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app, false);
        CacheStores.initStorage(app, false);
        EnvironmentManager.setRegion(0);
        Router2.init(app, false);
        RetrofitManager.getInstance().clearCache();
        manager = new ApkUpdateManager.ApkUpdateBuilder()
                .setApplication(app)
                .setHttpManager(new UpdateHttpManager())
                .setChannel("service_point")
                .setDownloader(new UpdateModule(app))
                .setUrl(EnvironmentManager.getServiceUrl())
                .build();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("sp.backend.url");
    }

    private UpdateBean awaitPosted() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (manager.updateLiveData.getValue() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return manager.updateLiveData.getValue();
    }

    @Test
    public void checkPostsTheNewerReleaseTheServerOffers() throws Exception {
        backend.state.releases.add(new Backend.Release("Service Point", 0, "2.6.0", false, "Faster scans"));
        manager.update();

        UpdateBean bean = awaitPosted();
        assertNotNull(bean);
        assertTrue(bean.isUpdate());
        assertEquals("2.5.8", bean.getCurrentVersion());
        assertEquals("2.6.0", bean.getNewVersion());
        assertEquals("Faster scans", bean.getUpdateLog());
        assertTrue(bean.getApkFileUrl(), bean.getApkFileUrl().startsWith(backend.url() + "files/apk"));
    }
}
