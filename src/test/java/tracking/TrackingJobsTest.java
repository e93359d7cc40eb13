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

import app.monitor3.MonitorReport;
import backend.BackendServer;
import initialize.InitTaskCreator;
import monitor.Monitor2;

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
}
