package apm;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.ArrayList;

import backend.BackendServer;

/** The APM tests' backend stand-in: the app's start settings point APM at it for the whole class. */
abstract class ApmBackendTestBase {

    static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        System.setProperty("sp.backend.url", backend.url());
        System.setProperty("sp.apm.key", backend.apm.authKey);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sp.backend.url");
        System.clearProperty("sp.apm.key");
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
    }

    /** The body of the first upload to path signed with a token, or null. */
    static String uploadBody(String path) {
        for (String u : new ArrayList<>(backend.apm.uploads)) {
            if (u.startsWith(path + "|Bearer t")) {
                return u.substring(u.indexOf('|', path.length() + 1) + 1);
            }
        }
        return null;
    }
}
