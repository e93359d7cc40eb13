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

import com.google.firebase.messaging.RemoteMessage;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import account.AccountStore;
import app.common2.IpcProviders;
import app.json.CryptoUtils;
import app.network.cookiejar.CookieJarManager;
import app.patrol.PatrolReportManager;
import app.router.Router2;
import backend.Backend;
import com.dalveren.servicepoint.base.bean.params.CloudMsgTokenParams;
import fcm.FcmManager;
import backend.BackendServer;
import com.dalveren.servicepoint.SplashActivity;
import com.dalveren.servicepoint.base.fcm.CustomFirebaseMessagingService;
import com.dalveren.servicepoint.base.router.routerprovider.home.IHomeProvider;
import com.dalveren.servicepoint.home.entity.pojo.MainItem;
import com.dalveren.servicepoint.home.entity.pojo.SlideItem;
import com.dalveren.servicepoint.home.ui.activity.HomeActivity;

/** Home and what reaches it, from the app's start (SPApplication) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static BackendServer backend;
    private static int users;
    private Backend.User agent;
    private org.robolectric.android.controller.ActivityController<HomeActivity> homeScreen;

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
    }

    @After
    public void tearDown() {
        // Home's requests and its 10 s refresh would otherwise answer into the next test.
        if (homeScreen != null) {
            homeScreen.get().finish();
            homeScreen.pause().stop().destroy();
        }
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

    /** Logs the agent in as the login screen does (the password hashed as the app sends it). */
    private void logIn() throws InterruptedException {
        boolean[] loggedIn = new boolean[1];
        AccountStore.getInstance().login(null, null, (result, tag, ok, message, cached, args) -> loggedIn[0] = ok,
                agent.email, CryptoUtils.encrypt("s3cret-pass"), "en");
        waitFor(() -> loggedIn[0]);
    }

    @Test
    public void splashWithAStoredAccountLogsInAndGoesHome() throws Exception {
        AccountStore.getInstance().saveAccount(agent.email, CryptoUtils.encrypt("s3cret-pass"), agent.id);

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(agent.lastLogin > 0);
    }

    @Test
    public void anEndedSessionLogsOutOnceToTheLoginScreen() throws Exception {
        AccountStore.getInstance().saveAccount(agent.email, CryptoUtils.encrypt("s3cret-pass"), agent.id);
        HomeActivity home = openHome();
        // Home polls its overview 10 s after each answer: the first answer queues the next request.
        waitFor(() -> home.handler.hasMessages(1));
        // Home's own requests (permissions) went out before.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        AtomicInteger pushStatusRequests = new AtomicInteger();
        BackendServer.Handler fcmToken = backend.routes.get("/sp-api/notification/fcm_token");
        backend.route("/sp-api/notification/fcm_token", r -> {
            pushStatusRequests.incrementAndGet();
            return fcmToken.handle(r);
        });
        backend.state.endSessions(agent);

        // Home's next request answers 401.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("com.dalveren.servicepoint.login.ui.activity.LoginActivity",
                nextStarted().getComponent().getClassName());
        assertEquals(null, AccountStore.getInstance().getRequiredPermissions());
        long end = System.currentTimeMillis() + 3_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One logout: no request loop, no further login screens.
        assertTrue(pushStatusRequests.get() <= 1);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void homeProviderTellsWhetherTheHomeScreenIsShown() throws Exception {
        IHomeProvider provider = (IHomeProvider) Router2.navigate("/home/provider/home");
        assertSame(HomeActivity.class, provider.getHomeRoute().getActivity());
        assertFalse(provider.hasShowHomePage());

        openHome();
        // Asked as BizUiUtils.showRnErrorDialog asks it: through the main process's provider.
        assertTrue(IpcProviders.getMainProvider().hasShowHomePage());
    }

    @Test
    public void pushMessageIsPostedOnItsChannelAndItsTapOpensTheAppWithTheAnnouncement() {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.title", "New parcel");
        message.putString("gcm.notification.body", "SPX123 is on its way");
        message.putString("info_id", "5");
        CustomFirebaseMessagingService service =
                Robolectric.buildService(CustomFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New parcel", shadowOf(posted).getContentTitle().toString());
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
        // Tapping it opens the app's entry with the announcement it names.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("5", tap.getStringExtra("info_id"));
    }

    @Test
    public void aNewPushTokenIsUploadedForTheLoggedInUser() throws Exception {
        logIn();
        FcmManager fcm = FcmManager.getInstance();
        fcm.setToken("fcm-old");

        // Firebase hands the service a new token: the uploaded one no longer stands, so it is sent again.
        Robolectric.buildService(CustomFirebaseMessagingService.class).create().get().onNewToken("fcm-new");
        assertEquals(null, fcm.getToken());
        fcm.sendTokenToServer(CloudMsgTokenParams.fcmTokenSubscribe("fcm-new"));
        waitFor(() -> "fcm-new".equals(fcm.getToken()));

        assertEquals("fcm-new", fcm.getToken());
        assertTrue(agent.deviceTokens.containsValue("fcm-new"));
    }

    @Test
    public void patrolReportsTheDeviceAndTakesTheServerInterval() throws Exception {
        // The manager is one per process and the stand-in lengthens the interval with each report.
        backend.state.patrolReports.clear();
        PatrolReportManager manager = PatrolReportManager.getInstance();
        manager.reportIntervalSeconds = 30L;
        manager.registerLifecycleListener();
        try {
            waitFor(() -> manager.reportIntervalSeconds == 300);
        } finally {
            manager.unregisterLifecycleListener();
        }
        assertEquals(300, manager.reportIntervalSeconds);
        assertTrue(backend.state.patrolReports.keySet().iterator().next().endsWith("/" + PatrolReportManager.deviceTag));
    }

    @Test
    public void aFailedPatrolReportLeavesTheLaterReportsRunning() throws Exception {
        backend.state.patrolReports.clear();
        String path = "/spxpatrolservice/api/report/device_report";
        BackendServer.Handler report = backend.routes.get(path);
        AtomicInteger calls = new AtomicInteger();
        backend.route(path, r -> calls.incrementAndGet() == 1 ? BackendServer.envelope(500, 500, "down", null) : report.handle(r));
        PatrolReportManager manager = PatrolReportManager.getInstance();
        // A 1 s schedule, so the tick after the failed report comes within the wait.
        manager.reportIntervalSeconds = 1L;
        manager.registerLifecycleListener();
        try {
            waitFor(() -> !backend.state.patrolReports.isEmpty());
        } finally {
            manager.unregisterLifecycleListener();
            backend.route(path, report);
        }
        assertFalse(backend.state.patrolReports.isEmpty());
        assertTrue(calls.get() >= 2);
    }

    /** Why the home screen's own tests wait: HomeActivity.onCreate needs what other parts still leave out. */
    /** Logs the agent in and opens home as the app does after login: Router2 to /home/HomeActivity. */
    private HomeActivity openHome() throws Exception {
        logIn();
        Router2.navigate("/home/HomeActivity");
        homeScreen = Robolectric.buildActivity(HomeActivity.class, nextStarted()).setup();
        HomeActivity home = homeScreen.get();
        waitFor(() -> !home.menuAdapter.getData().isEmpty());
        return home;
    }

    @Test
    public void homeShowsTheMenuEntriesTheUserMayOpen() throws Exception {
        agent.permissions.remove("app.handover");
        HomeActivity home = openHome();

        MainItem group = home.menuAdapter.getData().get(0);
        List<String> entries = new ArrayList<>();
        for (MainItem entry : group.getChildItems()) {
            entries.add(entry.getItem());
        }
        assertEquals("services", group.getItem());
        assertEquals(Arrays.asList("receive", "help"), entries);
    }

    @Test
    public void aMenuGroupWithoutEntriesIsShownBesideTheOthers() throws Exception {
        backend.state.emptyMenuGroups.add("reports");
        try {
            HomeActivity home = openHome();
            ShadowLooper.idleMainLooper();

            assertEquals(2, home.menuAdapter.getData().size());
            assertNotNull(menuEntry(home.binding.content.menuList, "receive"));
        } finally {
            backend.state.emptyMenuGroups.clear();
        }
    }

    @Test
    public void homeAsksForTheMissingPermissions() throws Exception {
        HomeActivity home = openHome();

        List<String> asked = Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.CAMERA));
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void overviewCountsLoadRefreshEveryTenSecondsAndOnPull() throws Exception {
        agent.currentPoint = backend.state.points.get(1);
        backend.state.parcels.add(new Backend.Parcel("SPX1", 2));
        Backend.Parcel inPoint = new Backend.Parcel("SPX2", 2);
        inPoint.received = true;
        backend.state.parcels.add(inPoint);
        HomeActivity home = openHome();
        TextView toInbound = home.binding.content.inboundCountView;
        waitFor(() -> "1".contentEquals(toInbound.getText()));
        assertEquals("1", home.binding.content.outboundCountView.getText().toString());

        backend.state.parcels.add(new Backend.Parcel("SPX3", 2));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> "2".contentEquals(toInbound.getText()));
        assertEquals("2", toInbound.getText().toString());

        backend.state.parcels.add(new Backend.Parcel("SPX4", 2));
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.binding.content.refreshLayout)).onRefresh();
        waitFor(() -> "3".contentEquals(toInbound.getText()));
        assertEquals("3", toInbound.getText().toString());
    }

    @Test
    public void profileButtonOpensTheDrawerWithTheServersSideMenu() throws Exception {
        HomeActivity home = openHome();
        home.binding.content.userProfileView.performClick();
        // The drawer slides in as frames are drawn (each draw lets it scroll); the test JVM draws none.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            home.binding.drawerLayout.computeScroll();
        }

        List<String> entries = new ArrayList<>();
        for (SlideItem entry : home.slideFragment.slideAdapter.getData()) {
            entries.add(entry.getItem());
        }
        assertTrue(home.binding.drawerLayout.isDrawerOpen(home.binding.drawerView));
        assertEquals(Arrays.asList("settings", "point_info"), entries);
        assertEquals(agent.email, home.slideFragment.binding.titleText.getText().toString());
    }

    @Test
    public void notificationBadgeShowsTheUnreadCount() throws Exception {
        agent.notifications.add(new Backend.Notification("others"));
        agent.notifications.add(new Backend.Notification("promotions"));
        HomeActivity home = openHome();
        TextView badge = home.binding.content.notificationCountView;
        waitFor(() -> badge.getVisibility() == View.VISIBLE);

        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void missingPointOpensThePickerAndThePickedPointBecomesCurrent() throws Exception {
        agent.currentPoint = null;
        HomeActivity home = openHome();
        waitFor(() -> home.pointSelectDialog != null && home.pointSelectDialog.isShowing());
        View content = home.pointSelectDialog.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1000, 1500);
        RecyclerView points = content.findViewById(ViewIds.point_list);
        points.getChildAt(1).performClick();
        home.pointSelectDialog.binding.button.performClick();
        waitFor(() -> !home.pointSelectDialog.isShowing());

        assertEquals(2, agent.currentPoint.id);
        waitFor(() -> "Service Point 2".contentEquals(home.binding.content.pointNameView.getText()));
        assertEquals("Service Point 2", home.binding.content.pointNameView.getText().toString());
    }

    @Test
    public void scannerFooterSwitchOpensTheBluetoothDialog() throws Exception {
        HomeActivity home = openHome();
        Switch toggle = home.scannerHintBinding.bluetoothSwitch;
        toggle.setPressed(true);
        toggle.performClick();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Bluetooth scanner", home.scannerHintBinding.titleView.getText().toString());
        assertTrue(shown.isShowing());
        assertEquals(home.getString(RnErrors.scanner_connect_hint),
                ((TextView) shown.findViewById(ViewIds.dialog_message)).getText().toString());
    }

    /** The menu entry (a row's clickable half) that stands for the given item. */
    private static View menuEntry(View view, String item) {
        if (view.getTag() instanceof MainItem && item.equals(((MainItem) view.getTag()).getItem())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = menuEntry(group.getChildAt(i), item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void menuEntriesOpenTheirRouterPathWebPageAndRnPage() throws Exception {
        HomeActivity home = openHome();
        ShadowLooper.idleMainLooper();

        menuEntry(home.binding.content.menuList, "receive").performClick();
        assertEquals("com.dalveren.servicepoint.inbound.tasklist.ReceiveListActivity",
                nextStarted().getComponent().getClassName());
        menuEntry(home.binding.content.menuList, "help").performClick();
        Intent page = nextStarted();
        assertEquals("com.dalveren.sc.web.HybridActivity", page.getComponent().getClassName());
        assertEquals(app.core.EnvironmentManager.getBaseUrl() + "help/index.html", page.getStringExtra("web_address"));
        // An RN entry goes through the RN provider; "handover" is in no shipped bundle, so the RN error dialog opens.
        menuEntry(home.binding.content.menuList, "handover").performClick();
        assertEquals("com.dalveren.sc.android.business.react.ui.RnErrorDialogActivity",
                nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeOffersTheNewerReleaseAndUpdateNowDownloadsChecksAndInstallsIt() throws Exception {
        // An APK longer than one read of the download.
        backend.state.releases.add(new Backend.Release("Service Point", 0, "2.6.0", false,
                String.join("\n", java.util.Collections.nCopies(1000, "Faster scans"))));
        // A device has been up for longer than the check interval (ten minutes); the test device just booted.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(11));
        // A device has a package installer.
        android.content.ComponentName installer = new android.content.ComponentName("com.android.packageinstaller", "Install");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
        android.content.IntentFilter apks = new android.content.IntentFilter(Intent.ACTION_VIEW);
        apks.addDataType("application/vnd.android.package-archive");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, apks);
        HomeActivity home = openHome();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        com.dalveren.update.ui.UpdateDialogFragment dialog =
                (com.dalveren.update.ui.UpdateDialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");

        // Home's own requests (permissions) went out before.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
        }
        dialog.confirmButton.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult[] install = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        waitFor(() -> (install[0] = shadowOf(home).getNextStartedActivityForResult()) != null);

        assertEquals("100%", dialog.progressText.getText().toString());
        assertEquals("Install now", dialog.confirmButton.getText().toString());
        java.io.File apk = update.sdk.util.UpdateUtil2.getApkFile(dialog.updateBean);
        assertTrue(apk.length() > 8192 && update.sdk.util.UpdateUtil2.isApkValid(dialog.updateBean));
        assertEquals(Intent.ACTION_VIEW, install[0].intent.getAction());
        assertEquals("com.dalveren.servicepoint.AppVersionUpdateFileProvider", install[0].intent.getData().getAuthority());
    }

    @Test
    public void homeStartsThePatrolReport() throws Exception {
        backend.state.patrolReports.clear();
        openHome();
        waitFor(() -> !backend.state.patrolReports.isEmpty());

        assertTrue(backend.state.patrolReports.keySet().iterator().next().endsWith("/" + PatrolReportManager.deviceTag));
    }

    @Test
    public void fiveTapsOnTheVersionShowTheBundleVersions() throws Exception {
        HomeActivity home = openHome();
        for (int i = 0; i < 5; i++) {
            home.binding.content.versionView.performClick();
        }

        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("common bundle use version:"));
    }

    @Test
    public void homePreConnectsThePairedPrinterThroughTheRnProcess() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A Taiwan build, with the RN process running beside the main one.
        app.core.EnvironmentManager.setRegion(7);
        android.app.ActivityManager.RunningAppProcessInfo rn = new android.app.ActivityManager.RunningAppProcessInfo(
                application.getPackageName() + ":react", android.os.Process.myPid() + 1, null);
        android.app.ActivityManager.RunningAppProcessInfo main = new android.app.ActivityManager.RunningAppProcessInfo(
                application.getPackageName(), android.os.Process.myPid(), null);
        shadowOf((android.app.ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(main, rn));
        // The RN process serves its side as its start registers it there (InitTaskCreator.syncInit);
        // on the test JVM both processes' providers answer in one.
        alsatia.AlsaTiaProvider.register(application, com.dalveren.servicepoint.base.alsatia.provider.IRNProcessIPCProvider.class,
                new com.dalveren.servicepoint.react.alsatia.RnProcessIPCProvider());
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:99");
        shadowOf(printer).setName("GE300");
        shadowOf(printer).setBluetoothClass(org.robolectric.util.ReflectionHelpers.callConstructor(
                android.bluetooth.BluetoothClass.class, org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 1664)));
        shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(printer));
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);

        openHome();
        waitFor(() -> com.brivenor.Brivenor.bluetoothSocket != null && com.brivenor.Brivenor.bluetoothSocket.isConnected());
        assertTrue(com.brivenor.Brivenor.bluetoothSocket != null && com.brivenor.Brivenor.bluetoothSocket.isConnected());

        java.io.InputStream sink = shadowOf(com.brivenor.Brivenor.bluetoothSocket).getOutputStreamSink();
        byte[] sent = new byte[64];
        int n = sink.read(sent);
        assertTrue(new String(sent, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("^XSET,ACTIVERESPONSE,1"));
    }

    @Test
    public void withoutPlayServicesHomeOffersGooglesDialogAndUploadsNoPushToken() throws Exception {
        openHome();

        TextView message = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(android.R.id.message) != null) {
                message = dialog.findViewById(android.R.id.message);
            }
        }
        assertTrue(String.valueOf(message == null ? null : message.getText()).contains("Google Play services"));
        assertTrue(agent.deviceTokens.isEmpty());
    }
}
