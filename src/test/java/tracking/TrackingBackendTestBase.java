package tracking;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import com.dalveren.shopeetracker.eventhandler.CacheManager;
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel;

/** What the tracking tests share: the backend stand-in that the app's settings point at, a wait that runs the main looper, and a look into the tracker's store. */
abstract class TrackingBackendTestBase {

    protected static BackendServer backend;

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

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Kept by the event tracker (its "event" table) under the type (3 performance, 6 v4 user events). */
    protected static boolean kept(int type, String part) {
        try {
            for (CacheModel e : CacheManager.INSTANCE.queryAll(100, type).get()) {
                if (e.getData().contains(part)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
