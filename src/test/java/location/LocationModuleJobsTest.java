/*
 * Exercises CustomLocationModule.getLocation, built over a CustomLocationProvider, against
 * Robolectric's shadow LocationManager, with the io scheduler replaced by a TestScheduler. setUp
 * clears both GeoCache slots, enables the GPS and fused providers, and resumes a React host page
 * whose tag 7 matches the tag each call passes. The getLocation helper records in answer either
 * the promise's resolve value or the string "rejected". One test grants the permission, feeds a
 * fused fix and advances the clock 3000 ms to get the JSON answer. The other denies the permission
 * through the request fragment, then clicks a dialog view to get the unavailable answer.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.servicepoint.SPApplication;
import com.dalveren.servicepoint.react.module.location.CustomLocationModule;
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

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.core.ViewIds;
import app.locate.GeoCache;
import app.location4.CustomLocationProvider;
import com.dalveren.sc.android.business.locate.model.GeoInfo;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import permissionkit.PermissionManager;

/**
 * RN GALocation: CustomLocationModule with the app's CustomLocationProvider (as the app's React
 * package builds it) answers the page's getLocation through OneShotLocator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class)
public class LocationModuleJobsTest {

    /** A React page: the activity that shows the root view with tag 7. */
    public static class Page extends Activity implements IReactHost {
        /**
         * Returns 7, the same tag every getLocation call in these tests passes.
         */
        @Override public int getReactTag() { return 7; }
        @Override public Context getContext() { return this; }
    }

    private final TestScheduler clock = new TestScheduler();
    /**
     * Holds whatever the promise settled with: the first resolve argument, or the literal
     * "rejected" on reject; null means it has not settled yet.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private Application app;
    private Page page;
    private CustomLocationModule module;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> clock);
        app = RuntimeEnvironment.getApplication();
        GeoCache.gmsGeo = GeoInfo.createDefaultGeoInfo();
        GeoCache.systemGeo = GeoInfo.createDefaultGeoInfo();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.FUSED_PROVIDER, true);
        ReactApplicationContext context = new ReactApplicationContext(app);
        module = new CustomLocationModule(context, new CustomLocationProvider());
        page = Robolectric.setupActivity(Page.class);
        // Resuming the host makes page the context's current activity; the permission request
        // fragment is later found in this page's fragment manager.
        context.onHostResume(page);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void getLocation() {
        // The params JSON is empty, so no options are set; idling the looper afterwards runs the
        // work the call posts to the main thread.
        module.getLocation(7, "{}", new PromiseImpl(args -> answer.set(args[0]), args -> answer.set("rejected")));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void grantedPermissionResolvesTheLiveFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        getLocation();
        // Nothing is answered yet, because no fix has arrived and the clock has not reached the
        // timeout.
        assertNull(answer.get());

        Location fix = new Location(LocationManager.FUSED_PROVIDER);
        fix.setLatitude(1.29);
        fix.setLongitude(103.85);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the listeners registered on the shadow
        // LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // Google's locator has no play services here: it times out and the live fix wins.
        clock.advanceTimeBy(3000, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();

        assertEquals("{\"status\":1,\"latitude\":1.29,\"longitude\":103.85,\"error\":0}", answer.get());
        // Both GeoCache slots were reset in setUp, so a best geo at 1.29 shows that the live fix
        // reached the cache.
        assertEquals(1.29, GeoCache.getBestGeo().getLat(), 1e-9);
    }

    @Test
    public void deniedPermissionShowsTheDialogAndItsCancelAnswersUnavailable() {
        getLocation();
        // The permission request runs through a fragment tagged permissionkit.request on the page;
        // calling its callback directly plays back the user's choice.
        android.app.Fragment request = page.getFragmentManager().findFragmentByTag("permissionkit.request");
        // Both fine and coarse location are denied; the request code 0 is passed as given.
        request.onRequestPermissionsResult(0,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // A click on this view of the latest dialog settles the promise with the status-0,
        // error-4101 JSON asserted below.
        dialog.findViewById(ViewIds.resIdLowerS0).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("{\"status\":0,\"latitude\":0.0,\"longitude\":0.0,\"error\":4101}", answer.get());
    }
}
