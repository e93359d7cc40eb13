package tracking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import androidx.startup.InitializationProvider;

import com.dalveren.servicepoint.SPApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Collections;

import app.router.ShadowDexFile;
import event.tracking.ActionScreenEvent;

/**
 * The start registers NetworkChangeReceiver: a network change has the event tracker send the
 * events it keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class, shadows = ShadowDexFile.class)
public class TrackNetworkChangeJobTest extends TrackingBackendTestBase {

    @Test
    public void networkChangeSendsTheEventTrackersKeptEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The tracking SDK's remote adapter (SgTracker) hands the event to the event tracker.
        new ActionScreenEvent("parcel_page").report();
        waitFor(() -> kept(6, "\"page_type\":\"parcel_page\""));
        assertTrue(kept(6, "\"page_type\":\"parcel_page\""));
        assertFalse(sent("parcel_page"));

        // The device is on Wi-Fi again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> sent("parcel_page"));
        assertTrue(sent("parcel_page"));
    }

    private static boolean sent(String pageType) {
        synchronized (backend.tracking) {
            for (JsonObject e : backend.tracking.trackerEvents.getOrDefault("/v4/tr", Collections.emptyList())) {
                if (e.has("page_type") && pageType.equals(e.get("page_type").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }
}
