package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.dalveren.addon.location.bridge.react.RNLocationModule;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.sc.android.business.locate.model.GeoInfo;
import com.dalveren.sc.android.business.monitor.events.SLAEvent;
import com.dalveren.servicepoint.SPApplication;
import com.dalveren.servicepoint.react.module.location.CustomLocationModule;
import com.facebook.react.bridge.Promise;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.core.ViewIds;
import app.locate.GeoCache;
import app.location4.CustomLocationProvider;
import app.monitor3.MonitorReport;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import monitor.Monitor2;
import monitor.MonitorConfig;
import permission.LocationPermissionFlow;
import permissionaddon.RuntimePermissionAddon;

/**
 * The RN pages' location: GALocation (CustomLocationModule with the app's CustomLocationProvider,
 * as the app's React package builds it) and the add-on's RNLocationModule (LocationModule over
 * LocationPermissionFlow) each ask for the permission, check the location service and answer one
 * fix from OneShotLocator, which falls back to the cached geo on timeout and reports the locate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class)
public class LocationJobsTest {

    /** A React page: the activity that shows the root view with tag 7. */
    public static class Page extends Activity implements IReactHost {
        @Override public int getReactTag() { return 7; }
        @Override public Context getContext() { return this; }
    }

    interface LocationCall {
        void getLocation(int reactTag, String params, Promise promise);
    }

    private final TestScheduler clock = new TestScheduler();
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private Application app;
    private LocationManager locationManager;
    private Page page;
    private CustomLocationModule gaLocation;
    private RNLocationModule rnLocation;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> clock);
        app = RuntimeEnvironment.getApplication();
        GeoCache.gmsGeo = GeoInfo.createDefaultGeoInfo();
        GeoCache.systemGeo = GeoInfo.createDefaultGeoInfo();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.FUSED_PROVIDER, true);
        ReactApplicationContext context = new ReactApplicationContext(app);
        gaLocation = new CustomLocationModule(context, new CustomLocationProvider());
        rnLocation = new RNLocationModule(context, new LocationPermissionFlow(), new RuntimePermissionAddon());
        page = Robolectric.setupActivity(Page.class);
        context.onHostResume(page);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void getLocation(LocationCall module, String params) {
        module.getLocation(7, params, new PromiseImpl(args -> answer.set(args[0]), args -> answer.set("rejected")));
        ShadowLooper.idleMainLooper();
    }

    private static Location fix(double lat, double lng, long time) {
        Location fix = new Location(LocationManager.FUSED_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(8f);
        fix.setTime(time);
        return fix;
    }

    private void simulateFixAndTimeout(Location fix) {
        if (fix != null) {
            shadowOf(locationManager).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
        }
        // Google's locator has no play services here: it times out beside the system one.
        clock.advanceTimeBy(3000, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
    }

    private void denyPermission() {
        android.app.Fragment request = page.getFragmentManager().findFragmentByTag("permissionkit.request");
        request.onRequestPermissionsResult(0,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void noFixBeforeTheTimeoutAnswersTheCachedGeoAndReportsTheLocate() throws Exception {
        BlockingQueue<MonitorReport> reports = new ArrayBlockingQueue<>(8);
        Monitor2.getInstance().start(app, MonitorConfig.newBuilder().build());
        Monitor2.getInstance().reporter.filters.add(0, event -> {
            if (event instanceof SLAEvent) {
                reports.offer(((SLAEvent) event).getData());
            }
            return true;
        });
        GeoCache.cacheGeo(GeoInfo.generateGeoInfo(fix(-6.2, 106.8, System.currentTimeMillis() - 10000), 2));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        getLocation(gaLocation::getLocation, "{}");
        assertNull(answer.get());

        simulateFixAndTimeout(null);
        assertEquals("{\"status\":1,\"latitude\":-6.2,\"longitude\":106.8,\"error\":0}", answer.get());
        MonitorReport report = reports.poll(10, TimeUnit.SECONDS);
        assertEquals("/custom/api/common/locate", report.getReportName());
        // a cached fix within the request's cache time (30 s) is reported as a cache hit
        assertEquals(1000, report.getBizCode());
    }

    @Test
    public void noFixAndNoCachedGeoBeforeTheTimeoutAnswersUnavailable() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        getLocation(gaLocation::getLocation, "{}");
        simulateFixAndTimeout(null);
        assertEquals("{\"status\":0,\"latitude\":0.0,\"longitude\":0.0,\"error\":4101}", answer.get());

        answer.set(null);
        getLocation(rnLocation::getLocation, "{}");
        simulateFixAndTimeout(null);
        assertEquals("{\"status\":0,\"latitude\":0.0,\"longitude\":0.0,\"error\":4101}", answer.get());
    }

    @Test
    public void withLocationOffTheGpsDialogWaitsAndTheLiveFixFollows() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        getLocation(gaLocation::getLocation, "{}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Back from the settings with GPS on, the page's resume takes the request on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gaLocation.onHostResume();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(answer.get());

        simulateFixAndTimeout(fix(1.29, 103.85, System.currentTimeMillis()));
        assertEquals("{\"status\":1,\"latitude\":1.29,\"longitude\":103.85,\"error\":0}", answer.get());
        assertEquals(1.29, GeoCache.getBestGeo().getLat(), 1e-9);
    }

    @Test
    public void deniedPermissionShowsTheDialogAndItsCancelAnswersUnavailable() {
        getLocation(gaLocation::getLocation, "{}");
        denyPermission();

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ViewIds.resIdLowerS0).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("{\"status\":0,\"latitude\":0.0,\"longitude\":0.0,\"error\":4101}", answer.get());
    }

    @Test
    public void addOnWithTheHintAnOffServiceOpensSettingsAndTheFixFollowsItsResult() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        getLocation(rnLocation::getLocation, "{\"noLocationServiceHint\":true}");
        Intent settings = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertNull(answer.get());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        rnLocation.onActivityResult(LocationPermissionFlow.REQUEST_LOCATION_SERVICE, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        simulateFixAndTimeout(fix(13.75, 100.5, System.currentTimeMillis()));

        assertEquals("{\"status\":1,\"latitude\":13.75,\"longitude\":100.5,\"error\":0}", answer.get());
    }

    @Test
    public void addOnDeniedPermissionAnswersUnavailableAndAnOffServiceWithoutTheHintAnswersError2() {
        getLocation(rnLocation::getLocation, "{}");
        denyPermission();
        assertEquals("{\"status\":0,\"latitude\":0.0,\"longitude\":0.0,\"error\":4101}", answer.get());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        getLocation(rnLocation::getLocation, "{}");
        assertEquals("{\"status\":0,\"latitude\":0.0,\"longitude\":0.0,\"error\":2}", answer.get());
    }
}
