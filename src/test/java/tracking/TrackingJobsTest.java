package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalveren.sc.android.business.monitor.repository.CacheManager2;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.provider.Settings;

import com.dalveren.shopeetracker.eventhandler.CacheManager;

import java.util.List;

import app.core.EnvironmentManager;
import app.device2.DeviceId;
import app.MainApplication;
import app.json.AppUtils;
import app.monitor3.MonitorReport;
import app.router.Router2;
import backend.BackendServer;
import initialize.InitTaskCreator;
import monitor.Monitor2;
import app.servicepoint.AnalyticsParamBuilder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import app.servicepoint.CacheStores;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingJobsTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        System.setProperty("sp.backend.url", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sp.backend.url");
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void monitorStoresSlaEventThenUploadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitTaskCreator.asyncInit(app);
        Monitor2 monitor = Monitor2.getInstance();

        monitor.reportSlaEvent(MonitorReport.builder().setReportName("/custom/api/common/print/pdf")
                .setCode(3).setDuration(120).build());
        CacheManager2 store = CacheManager2.getInstance();
        waitFor(() -> store.countCache(0) == 1);
        assertEquals(1, store.countCache(0));
        assertTrue(app.getDatabasePath("_db_monitor_cache_.db").exists());

        // The sender's timer pass, on the sender's own thread.
        monitor.scheduler.scheduler.submit(monitor.scheduler::onTimerReport).get(30, TimeUnit.SECONDS);
        assertEquals(1, backend.tracking.monitorEvents.size());
        JsonObject sent = backend.tracking.monitorEvents.get(0);
        assertEquals("transaction", sent.get("dt").getAsString());
        assertEquals("/custom/api/common/print/pdf", sent.getAsJsonObject("d").get("name").getAsString());
        assertEquals(3, sent.getAsJsonObject("d").get("code").getAsInt());
        assertEquals(0, store.countCache(0));
    }

    @Test
    public void pageViewOfAnActivityIsStoredThenSentWhenTheAppGoesToTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What BaseApplication does before the init graph, then the graph's tracking steps.
        MainApplication.mContext = app;
        Router2.init(app, false);
        AppUtils.init(app, false);
        CacheStores.initStorage(app, false);
        EnvironmentManager.setRegion(2);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        app.registerActivityLifecycleCallbacks(new app.lifecycle2.ActivityTracker());
        lifecycle.ActivityLifecycle.getInstance().init(app);
        new tracking2.TmsEventTracker().initialize(app);

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        page.pause();
        waitFor(() -> stored(6) == 1);
        assertEquals(1, stored(6));
        // Splash reports the user and app info (AnalyticsParamBuilder): a performance record, which
        // goes to its own batch channel.
        AnalyticsParamBuilder.getInstance().reportUserAndAppInfo();
        waitFor(() -> stored(3) == 1);
        assertEquals(1, stored(3));

        // The last activity stopping puts the app in the background, which sends every channel.
        page.stop();
        waitFor(() -> backend.tracking.trackerEvents.containsKey("/v4/tr"));
        List<JsonObject> sent = backend.tracking.trackerEvents.get("/v4/tr");
        assertEquals(1, sent.size());
        assertEquals("view", sent.get(0).get("operation").getAsString());
        assertEquals("Activity", sent.get(0).get("page_type").getAsString());
        assertEquals("my", sent.get(0).get("country").getAsString());
        waitFor(() -> backend.tracking.trackerEvents.containsKey("/v4/pf"));
        JsonObject perf = backend.tracking.trackerEvents.get("/v4/pf").get(0);
        assertEquals(4801, perf.get("type").getAsInt());
        assertEquals(perf.toString(), "4801", perf.getAsJsonObject("data").get("data_type").getAsString());
        assertTrue(perf.toString(), perf.toString().contains("biz_app_version"));
        waitFor(() -> stored(6) == 0 && stored(3) == 0);
        assertEquals(0, stored(6));
        assertEquals(0, stored(3));
    }

    private static int stored(int type) {
        try {
            return CacheManager.INSTANCE.queryAll(100, type).get().size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The device id is the MD5 of ANDROID_ID (serial appended when known), kept once made. */
    @Test
    public void deviceIdIsMd5OfAndroidIdAndKeptOnceMade() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        DeviceId.cachedDeviceId = null;
        String id = DeviceId.getDeviceId(app);
        assertTrue(id, id.startsWith("3c086f596b4aee58e1d71b3626fefc87"));

        // A restart with another ANDROID_ID reads the stored id back.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffee01");
        DeviceId.cachedDeviceId = null;
        assertEquals(id, DeviceId.getDeviceId(app));
    }
}
