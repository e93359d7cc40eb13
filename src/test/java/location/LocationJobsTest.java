/*
 * Drives LocateStrategies.locateAuto under Robolectric with RxJava's io scheduler replaced by a
 * TestScheduler, so the locate timeout fires only when the test advances the virtual clock. setUp
 * grants the fine-location permission and resets both GeoCache slots to a default GeoInfo, so a
 * value cached by an earlier test cannot leak in. tearDown restores the Rx plugins. The one test
 * caches an old fix and checks that nothing arrives before the timeout. It then advances the clock
 * 3000 ms and expects the cached latitude, with the located flag still false.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.dalveren.sc.android.business.locate.model.GeoInfo;
import com.dalveren.sc.android.business.locate.model.SatelliteInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.locate.GeoCache;
import app.locate.LocateStrategies;
import app.locate.LocationRequest2;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationJobsTest {

    private final TestScheduler clock = new TestScheduler();
    private Application app;

    @Before
    public void setUp() {
        // Every io() lookup made after this returns the same TestScheduler, so timers scheduled
        // there wait for advanceTimeBy; RxJavaPlugins.reset in tearDown undoes the swap for other
        // test classes.
        RxJavaPlugins.setIoSchedulerHandler(s -> clock);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GeoCache.gmsGeo = GeoInfo.createDefaultGeoInfo();
        GeoCache.systemGeo = GeoInfo.createDefaultGeoInfo();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** The request the RN location provider builds (LocationRequestFactory): parallel, 3 s. */
    private LocationRequest2 request() {
        // The builder's 3000 ms is the same span the test advances the clock by before it expects
        // the fallback result.
        return new LocationRequest2.LocationRequestBuilder(3000L).setRequestInterval(1000L)
                .setParallelLocate(true).setLocationStrategy(1).build();
    }

    /**
     * Builds a GPS-provider Location with a fixed 5 m accuracy; only position and time vary
     * between callers.
     */
    private static Location fix(double lat, double lng, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setTime(time);
        return l;
    }

    @Test
    public void noFixBeforeTheTimeoutFallsBackToTheCachedGeo() {
        // The cached fix is stamped 60000 ms before now, so it is a minute old when locateAuto
        // runs; the 2 is passed to generateGeoInfo as given.
        GeoCache.cacheGeo(GeoInfo.generateGeoInfo(fix(-6.2, 106.8, System.currentTimeMillis() - 60000), 2));
        AtomicBoolean located = new AtomicBoolean();
        AtomicReference<GeoInfo> got = new AtomicReference<>();
        LocateStrategies.locateAuto(app, request(), located,
                new AtomicReference<>(SatelliteInfo.generateDefaultSatelliteInfo())).subscribe(got::set);
        // Draining the main looper runs any posted callbacks; while the clock has not moved, no
        // result is emitted, which the null check confirms.
        ShadowLooper.idleMainLooper();
        assertNull(got.get());

        clock.advanceTimeBy(3000, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(-6.2, got.get().getLat(), 1e-9);
        // The flag handed to locateAuto stays false on this fallback path.
        assertFalse(located.get());
    }
}
