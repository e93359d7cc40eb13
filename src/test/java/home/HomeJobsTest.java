package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import account.AccountStore;
import app.network.cookiejar.CookieJarManager;
import app.network3.RetrofitManager;
import app.patrol.PatrolReportManager;
import app.router.Router2;
import backend.Backend;
import backend.BackendServer;
import com.dalveren.servicepoint.SplashActivity;
import com.dalveren.servicepoint.base.fcm.CustomFirebaseMessagingService;
import com.dalveren.servicepoint.base.router.routerprovider.home.IHomeProvider;
import com.dalveren.servicepoint.home.ui.activity.HomeActivity;

/** Home and what reaches it, from the app's start (SPApplication) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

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

    /** ARouter keeps the Application of its first init for the JVM: this test's starts go through this test's. */
    public static void routeThroughThisApp() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        routeThroughThisApp();
        agent = backend.state.addUser("agent" + (++users) + "@sp.example", "s3cret-pass", "Agent");
        // As on a device, answers reach the screen on the main thread (Retrofit does this only
        // when it runs on Android, which the test JVM is not to it).
        RetrofitManager.getInstance().clearCache();
        RetrofitManager.retrofitHashMap.put(backend.url(), RetrofitManager.getInstance().getRetrofit(backend.url())
                .newBuilder().callbackExecutor(new Handler(Looper.getMainLooper())::post).build());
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
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void splashWithAStoredAccountLogsInAndGoesHome() throws Exception {
        AccountStore.getInstance().saveAccount(agent.email, "s3cret-pass", agent.id);

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(agent.lastLogin > 0);
    }

    @Test
    public void logoutForgetsThePasswordAndOpensLogin() throws Exception {
        AccountStore.getInstance().saveAccount(agent.email, "s3cret-pass", agent.id);

        Router2.getService(com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider.class).logout();

        assertEquals(null, AccountStore.getInstance().getRequiredPermissions());
        assertEquals("com.dalveren.servicepoint.login.ui.activity.LoginActivity",
                nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeProviderNamesHomeActivityAsTheHomeRoute() {
        IHomeProvider provider = (IHomeProvider) Router2.navigate("/home/provider/home");

        assertSame(HomeActivity.class, provider.getHomeRoute().getActivity());
        assertFalse(provider.hasShowHomePage());
    }

    @Test
    public void pushMessageIsPostedOnItsChannel() {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.title", "New parcel");
        message.putString("gcm.notification.body", "SPX123 is on its way");
        CustomFirebaseMessagingService service =
                Robolectric.buildService(CustomFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New parcel", shadowOf(posted).getContentTitle().toString());
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
    }

    @Test
    public void patrolReportsTheDeviceAndTakesTheServerInterval() throws Exception {
        PatrolReportManager manager = PatrolReportManager.getInstance();
        manager.registerLifecycleListener();
        try {
            waitFor(() -> manager.reportIntervalSeconds == 300);
        } finally {
            manager.unregisterLifecycleListener();
        }
        assertEquals(300, manager.reportIntervalSeconds);
        assertTrue(backend.state.patrolReports.keySet().iterator().next().endsWith("/" + PatrolReportManager.deviceTag));
    }
}
