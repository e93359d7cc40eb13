package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import app.network3.RetrofitManager;
import backend.BackendServer;
import com.google.gson.JsonObject;
import initialize.InitTaskCreator;
import java.util.concurrent.TimeUnit;
import monitor.Monitor2;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's requests (its Retrofit clients' SLA interceptor) feed the SLA monitor, which reports them
 * by the report config fetched from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlaFromRequestsJobTest extends TrackingBackendTestBase {

    @BeforeClass
    public static void configureBackend() {
        backend.route("/api/Parcel/Probe", r -> BackendServer.fail(7, "not ready").header("x-request-id", "req-42"));
        backend.route("/api/Parcel/Held", r -> BackendServer.fail(9, "held"));
        // The server's SLA config counts business code 9 as a success.
        backend.tracking.successCodes.add(9);
    }

    @Test
    public void aRequestOfTheAppsClientIsReportedAsAnSlaEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitTaskCreator.asyncInit(app);
        Monitor2 monitor = Monitor2.getInstance();

        // The report config is fetched from the server once the network is seen (the system's
        // connectivity broadcast, which a device delivers to a new receiver at once).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> monitor.tracker.fetchers.get(0).isReady());
        assertTrue(monitor.tracker.fetchers.get(0).isReady());
        for (String path : new String[] {"api/Parcel/Probe/", "api/Parcel/Held"}) {
            try (Response response = RetrofitManager.getInstance().createOkHttpClient(10)
                    .newCall(new Request.Builder().url(backend.url() + path).build()).execute()) {
                assertEquals(200, response.code());
            }
        }
        waitFor(() -> {
            try {
                monitor.scheduler.scheduler.submit(monitor.scheduler::onTimerReport).get(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return sent("/api/parcel/probe") != null && sent("/api/parcel/held") != null;
        });
        assertTrue("the request's SLA event was sent", sent("/api/parcel/probe") != null);
        assertEquals("transaction", sent("/api/parcel/probe").get("dt").getAsString());
        assertEquals(7, sent("/api/parcel/probe").getAsJsonObject("d").get("code").getAsInt());
        // A code of the server's success codes is reported as a success.
        assertEquals(0, sent("/api/parcel/held").getAsJsonObject("d").get("code").getAsInt());
    }

    private static JsonObject sent(String name) {
        synchronized (backend.tracking) {
            for (JsonObject e : backend.tracking.monitorEvents) {
                if (name.equals(e.getAsJsonObject("d").get("name").getAsString())) {
                    return e;
                }
            }
        }
        return null;
    }

}
