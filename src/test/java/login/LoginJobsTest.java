/*
 * Runs LoginActivity's login and forgotten-password flows against a local BackendServer started
 * fresh for each test with one user. setUp initialises the app-wide helpers and publishes the
 * server url in sp.backend.url. It also swaps in a Retrofit client whose callbacks run on the main
 * looper. tearDown clears the session, stops the server, clears the property and removes cookies,
 * so one test's login does not carry into the next. submit fills the two fields of a new
 * LoginActivity and clicks login. The tests then poll the main looper until an activity or toast
 * appears and check what AccountStore holds.
 */
package login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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
import app.core.EnvironmentManager;
import app.json.AppUtils;
import app.network.cookiejar.CookieJarManager;
import app.network3.RetrofitManager;
import app.router.Router2;
import com.dalveren.servicepoint.login.ui.activity.ForgetPasswordActivity;
import com.dalveren.servicepoint.login.ui.activity.ResetPwdActivity;
import app.router.ShadowDexFile;
import app.servicepoint.CacheStores;
import backend.Backend;
import backend.BackendServer;
import language.LanguageHelper;
import com.dalveren.servicepoint.login.ui.activity.LoginActivity;
import com.dalveren.servicepoint.home.ui.activity.HomeActivity;

/** Login from the login screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowDexFile.class)
public class LoginJobsTest {

    private BackendServer backend;
    /**
     * The user record the server holds; tests change its initPasswordFlag and query
     * passwordMatches on it directly.
     */
    private Backend.User agent;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start(0);
        // The username and password given here are the ones the successful-login test submits and
        // expects back from AccountStore.
        agent = backend.state.addUser("agent@sp.example", "s3cret-pass", "Agent");
        System.setProperty("sp.backend.url", backend.url());
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app, false);
        CacheStores.initStorage(app, false);
        LanguageHelper.init(app);
        EnvironmentManager.setRegion(0);
        ToastUtils.initDefault(app);
        Router2.init(app, false);
        home.HomeJobsTest.routeThroughThisApp();
        RetrofitManager.getInstance().clearCache();
        // As on a device, answers reach the screen on the main thread (Retrofit does this only
        // when it runs on Android, which the test JVM is not to it).
        RetrofitManager.retrofitHashMap.put(backend.url(), RetrofitManager.getInstance().getRetrofit(backend.url())
                .newBuilder().callbackExecutor(new Handler(Looper.getMainLooper())::post).build());
    }

    @After
    public void tearDown() {
        // Several tests expect getRequiredPermissions to be null, which holds only if the session
        // from a successful login is cleared here.
        AccountStore.getInstance().clearSession();
        backend.stop();
        System.clearProperty("sp.backend.url");
        CookieJarManager.getInstance().removeAllCookies();
    }

    /**
     * Same polling as the debug test: up to ten seconds of wall time, idling the main looper every
     * 10 ms, and returning without error on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Builds a new activity on each call; the click starts the request, and its answer arrives
     * only once the main looper is idled.
     */
    private LoginActivity submit(String user, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        activity.binding.etUsername.setText(user);
        activity.binding.etPassword.setText(password);
        activity.binding.btnLogin.performClick();
        return activity;
    }

    @Test
    public void loginStoresTheAccountAndGoesHome() throws Exception {
        LoginActivity activity = submit("agent@sp.example", "s3cret-pass");
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda saves it into the
        // one-element array while waiting.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

        assertTrue(activity.isFinishing());
        // After login, the store returns the submitted username and password, in that order.
        assertArrayEquals(new String[]{"agent@sp.example", "s3cret-pass"},
                AccountStore.getInstance().getRequiredPermissions());
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        LoginActivity activity = submit("agent@sp.example", "wrong-pass");
        // The server's error text is shown as a toast; waiting ends as soon as any toast exists.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        TextView shown = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Incorrect account or password", shown.getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(AccountStore.getInstance().getRequiredPermissions());
        // The login button is enabled again after the failed answer, so the user can retry.
        assertTrue(activity.binding.btnLogin.isEnabled());
    }

    @Test
    public void serverIssuedPasswordLeadsToTheForcedChange() throws Exception {
        // With flag 1 on the server's user, login leads to ResetPwdActivity instead of home, and
        // no credentials are stored.
        agent.initPasswordFlag = 1;
        submit("agent@sp.example", "s3cret-pass");
        Intent next = null;
        long end = System.currentTimeMillis() + 10_000;
        // Inline form of waitFor that keeps the intent; if no activity starts within 10 s, next
        // stays null and the assert below throws.
        while (next == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertNull(AccountStore.getInstance().getRequiredPermissions());
    }

    @Test
    public void forgottenPasswordIsReissuedByEmail() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.etUsername.setText("agent@sp.example");
        login.binding.forgetPassword.performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        // The click on pdaText triggers the reissue; the screen finishes once the server's answer
        // has been handled.
        activity.binding.pdaText.performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // The reissue leaves the user's initPasswordFlag at 1, the flag the forced-change test
        // sets by hand, and replaces the old password.
        assertEquals(1, agent.initPasswordFlag);
        assertFalse(agent.passwordMatches("s3cret-pass"));
    }
}
