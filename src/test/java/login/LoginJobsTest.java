package login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import account.AccountStore;
import app.common2.ToastUtils;
import app.network.cookiejar.CookieJarManager;
import app.network3.RetrofitManager;
import app.router.Router2;
import app.router.ShadowDexFile;
import app.servicepoint.CacheStores;
import backend.BackendServer;
import com.dalveren.servicepoint.home.ui.activity.HomeActivity;
import com.dalveren.servicepoint.login.ui.activity.LoginActivity;

/** Login from the login screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowDexFile.class)
public class LoginJobsTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start(0);
        backend.state.addUser("agent@sp.example", "s3cret-pass", "Agent");
        System.setProperty("sp.backend.url", backend.url());
        Application app = RuntimeEnvironment.getApplication();
        CacheStores.initStorage(app, false);
        ToastUtils.initDefault(app);
        Router2.init(app, false);
        RetrofitManager.getInstance().clearCache();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("sp.backend.url");
        CookieJarManager.getInstance().removeAllCookies();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private LoginActivity submit(String user, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        activity.binding.etUsername.setText(user);
        activity.binding.etPassword.setText(password);
        activity.binding.btnLogin.performClick();
        return activity;
    }

    @Test
    public void loginStoresTheAccountAndOpensHome() throws Exception {
        LoginActivity activity = submit("agent@sp.example", "s3cret-pass");
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertArrayEquals(new String[]{"agent@sp.example", "s3cret-pass"},
                AccountStore.getInstance().getRequiredPermissions());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        LoginActivity activity = submit("agent@sp.example", "wrong-pass");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        TextView shown = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Incorrect account or password", shown.getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(AccountStore.getInstance().getRequiredPermissions());
        assertTrue(activity.binding.btnLogin.isEnabled());
    }
}
