package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalveren.servicepoint.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import app.translation.DynamicTranslation;
import com.dalveren.servicepoint.base.alsatia.MainIPCProvider;
import backend.BackendServer;
import language.LanguageHelper;

/**
 * Dynamic translation from the app's start: the init graph starts DynamicTranslation (remote
 * config switch on), which fetches the language's texts from the translation service (here the
 * stand-in) and puts them in place of the bundled ones.
 */
@RunWith(RobolectricTestRunner.class)
public class UiTranslationJobsTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The app of an earlier test class in this JVM may have started it already.
        DynamicTranslation.instance = null;
        backend = new BackendServer().start(0);
        backend.tsp.publish("en-US", "servicepoint_app", Map.of("login_btn", "Sign in now"));
        backend.tsp.publish("th-TH", "servicepoint_app", Map.of("login_btn", "เข้าสู่ระบบ"));
        System.setProperty("sp.backend.url", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sp.backend.url");
    }

    @Test
    public void textsFetchedAtStartReplaceTheBundledOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DynamicTranslation translation = DynamicTranslation.getInstance();
        assertTrue(translation.isInitialized());
        assertEquals("en-US", LanguageHelper.getLanguage());
        long end = System.currentTimeMillis() + 10_000;
        while (translation.translate("login_btn") == null && System.currentTimeMillis() < end) {
            // The answer reaches the app on the main thread.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("Sign in now", app.getString(R.string.login_btn));
        View login = LayoutInflater.from(app).inflate(R.layout.login_activity_login, null);
        assertEquals("Sign in now", ((TextView) login.findViewById(R.id.btn_login)).getText().toString());

        // A language chosen in a React page reaches the main process through its IPC provider.
        new MainIPCProvider().save("APP_LANGUAGE", "th-TH", false);
        end = System.currentTimeMillis() + 10_000;
        while (!"เข้าสู่ระบบ".equals(translation.translate("login_btn")) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("เข้าสู่ระบบ", app.getString(R.string.login_btn));
    }
}
