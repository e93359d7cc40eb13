/*
 * Exercises RNLocationModule, built over LocationPermissionFlow and RuntimePermissionAddon, on
 * Robolectric with the io scheduler replaced by a TestScheduler. setUp clears both GeoCache slots,
 * enables only the fused provider and resumes a page with React tag 7; each test then switches GPS
 * and network off itself. In the first test, noLocationServiceHint is true and both providers are
 * off, so the module starts the location-settings screen for a result. Feeding onActivityResult
 * after GPS is on then lets a live fix resolve. The second test shows that a denied permission
 * answers error 4101. Once the permission is granted, an off service without the hint answers
 * error 2 straight away.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.dalveren.addon.location.bridge.react.RNLocationModule;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.servicepoint.SPApplication;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.locate.GeoCache;
import com.dalveren.sc.android.business.locate.model.GeoInfo;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import permission.LocationPermissionFlow;
import permissionaddon.RuntimePermissionAddon;

/**
 * The location add-on's GALocation: RNLocationModule hands each page a LocationModule over the
 * app's LocationPermissionFlow and permission add-on; getLocation asks for the permission, checks
 * the location service and resolves one fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class)
public class RNLocationJobsTest {

    /** A React page: the activity that shows the root view with tag 7. */
    public static class Page extends Activity implements IReactHost {
        @Override public int getReactTag() { return 7; }
        @Override public Context getContext() { return this; }
    }

    private final TestScheduler clock = new TestScheduler();
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private Application app;
    private LocationManager locationManager;
    private Page page;
    private RNLocationModule module;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> clock);
        app = RuntimeEnvironment.getApplication();
        GeoCache.gmsGeo = GeoInfo.createDefaultGeoInfo();
        GeoCache.systemGeo = GeoInfo.createDefaultGeoInfo();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only fused is enabled here; tests that need the service off switch GPS and network off,
        // and the module then treats the service as off even with fused still enabled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.FUSED_PROVIDER, true);
        ReactApplicationContext context = new ReactApplicationContext(app);
        // LocationPermissionFlow also supplies REQUEST_LOCATION_SERVICE, the request code fed back
        // through onActivityResult in the first test.
        module = new RNLocationModule(context, new LocationPermissionFlow(), new RuntimePermissionAddon());
        page = Robolectric.setupActivity(Page.class);
        context.onHostResume(page);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void getLocation(String params) {
        // Same as the CustomLocationModule helper, except the params JSON is chosen by each test;
        // the answer stays null until the promise settles.
        module.getLocation(7, params, new PromiseImpl(args -> answer.set(args[0]), args -> answer.set("rejected")));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withTheHintAnOffServiceOpensSettingsAndTheFixFollowsItsResult() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With GPS and network off and fused still on, the service counts as off, which is what
        // makes the hint path run.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        getLocation("{\"noLocationServiceHint\":true}");
        // The settings screen is started for a result on the page itself, so the page's shadow,
        // not the application's, records the intent.
        Intent settings = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The promise waits for the settings result instead of answering at once.
        assertNull(answer.get());

        // GPS is switched on before the result is delivered, as a user returning from settings
        // would leave it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        module.onActivityResult(LocationPermissionFlow.REQUEST_LOCATION_SERVICE, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        Location fix = new Location(LocationManager.FUSED_PROVIDER);
        fix.setLatitude(13.75);
        fix.setLongitude(100.5);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // Advancing 3000 ms lets the timed part of the locate finish, so the live fix is answered.
        clock.advanceTimeBy(3000, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();

        assertEquals("{\"status\":1,\"latitude\":13.75,\"longitude\":100.5,\"error\":0}", answer.get());
    }

    @Test
    public void deniedPermissionAnswersUnavailableAndAnOffServiceWithoutTheHintAnswersError2() {
        // An empty params JSON carries no noLocationServiceHint, the case the second half of this
        // test relies on.
        getLocation("{}");
        android.app.Fragment request = page.getFragmentManager().findFragmentByTag("permissionkit.request");
        request.onRequestPermissionsResult(0,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        // Denial settles the promise during the same looper drain with error 4101, without any
        // clock advance.
        assertEquals("{\"status\":0,\"latitude\":0.0,\"longitude\":0.0,\"error\":4101}", answer.get());

        // Granting through the shadow application before the second call means no request fragment
        // is needed this time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        getLocation("{}");
        // Without the hint, the off service is answered during getLocation's own looper drain,
        // with error 2.
        assertEquals("{\"status\":0,\"latitude\":0.0,\"longitude\":0.0,\"error\":2}", answer.get());
    }
}
