package login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import account.AccountStore;
import app.network.cookiejar.CookieJarManager;
import app.json.CryptoUtils;
import com.dalveren.servicepoint.login.ui.activity.ForgetPasswordActivity;
import com.dalveren.servicepoint.login.ui.activity.ResetPwdActivity;
import backend.Backend;
import backend.BackendServer;
import com.dalveren.servicepoint.login.ui.activity.LoginActivity;
import com.dalveren.servicepoint.home.ui.activity.HomeActivity;

/** Login from the login screen, from the app's start (SPApplication), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private static BackendServer backend;
    private static int users;
    private Backend.User agent;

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

    @Before
    public void setUp() throws Exception {
        agent = backend.state.addUser("agent" + (++users) + "@sp.example", "s3cret-pass", "Agent");
        home.HomeJobsTest.routeThroughThisApp();
    }

    @After
    public void tearDown() {
        AccountStore.getInstance().clearSession();
        CookieJarManager.getInstance().removeAllCookies();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private LoginActivity submit(String user, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        activity.binding.etUsername.setText(user);
        activity.binding.etPassword.setText(password);
        activity.binding.btnLogin.performClick();
        return activity;
    }

    /** Logs in with a password the server issued: the login answer opens the forced change. */
    private ResetPwdActivity forcedChange() throws InterruptedException {
        agent.initPasswordFlag = 1;
        submit(agent.email, "s3cret-pass");
        Intent next = nextStarted();
        assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ResetPwdActivity.class, next).setup().get();
    }

    @Test
    public void loginStoresTheAccountAndGoesHome() throws Exception {
        LoginActivity activity = submit(agent.email, "s3cret-pass");
        Intent next = nextStarted();

        assertTrue(activity.isFinishing());
        assertArrayEquals(new String[]{agent.email, CryptoUtils.encrypt("s3cret-pass")},
                AccountStore.getInstance().getRequiredPermissions());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        LoginActivity activity = submit(agent.email, "wrong-pass");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        TextView shown = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Incorrect account or password", shown.getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(AccountStore.getInstance().getRequiredPermissions());
        assertTrue(activity.binding.btnLogin.isEnabled());
    }

    @Test
    public void serverIssuedPasswordLeadsToTheForcedChangeOfThisUser() throws Exception {
        ResetPwdActivity reset = forcedChange();

        assertNull(AccountStore.getInstance().getRequiredPermissions());
        assertTrue(reset.binding.labelSecond.getText().toString().contains("[UserID" + agent.id + "] "));
    }

    @Test
    public void theNewPasswordOfTheForcedChangeLogsInAtTheLoginScreen() throws Exception {
        ResetPwdActivity reset = forcedChange();
        reset.binding.passwordInput.setText("N3wPass!x");
        reset.binding.confirmInput.setText("N3wPass!x");
        reset.binding.hintText.performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        String[] storedByReset = AccountStore.getInstance().getRequiredPermissions();

        submit(agent.email, "N3wPass!x");
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The login screen stores the password in the form the reset stored and the auto-login replays.
        assertArrayEquals(storedByReset, AccountStore.getInstance().getRequiredPermissions());
    }

    @Test
    public void forgottenPasswordIsReissuedByEmail() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.etUsername.setText(agent.email);
        login.binding.forgetPassword.performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        activity.binding.pdaText.performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(1, agent.initPasswordFlag);
        assertFalse(agent.passwordMatches(CryptoUtils.encrypt("s3cret-pass")));
    }
}
