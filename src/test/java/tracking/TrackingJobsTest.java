package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalveren.sc.android.business.monitor.repository.CacheManager2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import android.provider.Settings;

import app.device2.DeviceId;
import app.monitor3.MonitorReport;
import initialize.InitTaskCreator;
import monitor.Monitor2;
import store.StartupMonitor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingJobsTest extends TrackingBackendTestBase {

    @Test
    public void monitorStoresSlaAndUxEventsThenUploadsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitTaskCreator.asyncInit(app);
        Monitor2 monitor = Monitor2.getInstance();

        monitor.reportSlaEvent(MonitorReport.builder().setReportName("/custom/api/common/print/pdf")
                .setCode(3).setDuration(120).build());
        // The home screen's first data: a UX event.
        StartupMonitor.getInstance().onFirstLoaded();
        CacheManager2 store = CacheManager2.getInstance();
        waitFor(() -> store.countCache(0) == 1 && store.countCache(1) == 1);
        assertEquals(1, store.countCache(0));
        assertEquals(1, store.countCache(1));
        assertTrue(app.getDatabasePath("_db_monitor_cache_.db").exists());

        // The sender's timer pass, on the sender's own thread.
        monitor.scheduler.scheduler.submit(monitor.scheduler::onTimerReport).get(30, TimeUnit.SECONDS);
        assertEquals(2, backend.tracking.monitorEvents.size());
        JsonObject sent = sent("transaction");
        assertEquals("/custom/api/common/print/pdf", sent.getAsJsonObject("d").get("name").getAsString());
        assertEquals(3, sent.getAsJsonObject("d").get("code").getAsInt());
        assertEquals("/ux/api/service_point/startup", sent("ux").getAsJsonObject("d").get("key").getAsString());
        assertEquals(0, store.countCache(0));
        assertEquals(0, store.countCache(1));
    }

    /** The monitor event of the data type received by the server. */
    private static JsonObject sent(String dataType) {
        for (JsonObject e : backend.tracking.monitorEvents) {
            if (dataType.equals(e.get("dt").getAsString())) {
                return e;
            }
        }
        throw new AssertionError("no " + dataType + " event sent");
    }

    /** The device id is the MD5 of ANDROID_ID (serial appended when known), kept once made. */
    @Test
    public void deviceIdIsMd5OfAndroidIdAndKeptOnceMade() {
        Application app = RuntimeEnvironment.getApplication();
        // The host's ANDROID_ID is 5e1f0a2b3c4d6e7f (app.ShadowDeviceInstrumentation).
        DeviceId.cachedDeviceId = null;
        String id = DeviceId.getDeviceId(app);
        assertTrue(id, id.startsWith("f586172adc2e6613d12d7957f64f92cb"));

        // A restart with another ANDROID_ID reads the stored id back.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffee01");
        DeviceId.cachedDeviceId = null;
        assertEquals(id, DeviceId.getDeviceId(app));
    }
}
