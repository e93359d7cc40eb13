package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.network3.RetrofitManager;
import backend.BackendServer;
import com.google.gson.JsonObject;
import initialize.InitTaskCreator;
import java.util.concurrent.TimeUnit;
import monitor.Monitor2;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's requests (its Retrofit clients' SLA interceptor) feed the SLA monitor, which reports them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlaFromRequestsJobTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        backend.route("/api/Parcel/Probe", r -> BackendServer.fail(7, "not ready").header("x-request-id", "req-42"));
        System.setProperty("sp.backend.url", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sp.backend.url");
    }

    @Test
    public void aRequestOfTheAppsClientIsReportedAsAnSlaEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitTaskCreator.asyncInit(app);
        Monitor2 monitor = Monitor2.getInstance();

        try (Response response = RetrofitManager.getInstance().createOkHttpClient(10)
                .newCall(new Request.Builder().url(backend.url() + "api/Parcel/Probe/").build()).execute()) {
            assertEquals(200, response.code());
        }
        JsonObject sent = null;
        for (int i = 0; i < 50 && sent == null; i++) {
            monitor.scheduler.scheduler.submit(monitor.scheduler::onTimerReport).get(30, TimeUnit.SECONDS);
            synchronized (backend.tracking) {
                for (JsonObject e : backend.tracking.monitorEvents) {
                    if ("/api/parcel/probe".equals(e.getAsJsonObject("d").get("name").getAsString())) {
                        sent = e;
                    }
                }
            }
            Thread.sleep(100);
        }
        assertTrue("the request's SLA event was sent", sent != null);
        assertEquals("transaction", sent.get("dt").getAsString());
        assertEquals(7, sent.getAsJsonObject("d").get("code").getAsInt());
    }
}
