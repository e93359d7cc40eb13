package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.app.Application;
import android.content.pm.PermissionInfo;

import com.dalveren.update.bean.UpdateBean;
import com.dalveren.update.service.DownloadService;
import com.meituan.robust.RobustCallBack;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.EnvironmentManager;
import app.json.AppUtils;
import app.network3.RetrofitManager;
import app.router.Router2;
import app.router.ShadowDexFile;
import app.servicepoint.CacheStores;
import backend.Backend;
import backend.BackendServer;
import update.sdk.util.ConfigPrefs;
import update.sdk.util.UpdateUtil2;
import update2.ActivityTracker;
import update2.ApkUpdateManager;
import update2.BaseUpdateManager;
import update2.PatchUpdateManager;
import update2.UpdateConfig;

/** The app update check, built as BaseApplication.initService builds it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowDexFile.class)
public class UpdateJobsTest {
    /** A tester's tool, signed with the app's key, holds it; Robolectric hands a guarded receiver what is sent with it. */
    private static final String TESTER = "com.dalveren.servicepoint.permission.TEST_UPDATE";

    private BackendServer backend;
    private ApkUpdateManager manager;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start(0);
        System.setProperty("sp.backend.url", backend.url());
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app, false);
        CacheStores.initStorage(app, false);
        EnvironmentManager.setRegion(0);
        Router2.init(app, false);
        RetrofitManager.getInstance().clearCache();
        // The tracker is one per process; each test has a new application to track.
        ActivityTracker.instance = null;
        manager = builder().build();
    }

    private static ApkUpdateManager.ApkUpdateBuilder builder() {
        Application app = RuntimeEnvironment.getApplication();
        return new ApkUpdateManager.ApkUpdateBuilder()
                .setApplication(app)
                .setHttpManager(new UpdateHttpManager())
                .setChannel("service_point")
                .setDownloader(new UpdateModule(app))
                .setUrl(EnvironmentManager.getServiceUrl());
    }

    private static void await(Object[] slot) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (slot[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("sp.backend.url");
    }

    private UpdateBean awaitPosted() throws InterruptedException {
        return awaitPosted(manager);
    }

    private static UpdateBean awaitPosted(BaseUpdateManager manager) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (manager.updateLiveData.getValue() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return manager.updateLiveData.getValue();
    }

    @Test
    public void checkPostsTheNewerReleaseTheServerOffers() throws Exception {
        backend.state.releases.add(new Backend.Release("Service Point", 0, "2.6.0", false, "Faster scans"));
        manager.update();

        UpdateBean bean = awaitPosted();
        assertNotNull(bean);
        assertTrue(bean.isUpdate());
        assertEquals("2.5.8", bean.getCurrentVersion());
        assertEquals("2.6.0", bean.getNewVersion());
        assertEquals("Faster scans", bean.getUpdateLog());
        assertTrue(bean.getApkFileUrl(), bean.getApkFileUrl().startsWith(backend.url() + "files/apk"));
    }

    @Test
    public void aNewerReleaseWithFewerVersionPartsIsOfferedAsAnUpdateNotADowngrade() throws Exception {
        backend.state.releases.add(new Backend.Release("Service Point", 0, "2.6", false, "Faster scans"));
        manager.update();

        UpdateBean bean = awaitPosted();
        assertNotNull(bean);
        assertEquals("2.6", bean.getNewVersion());
        // The dialog shows its downgrade layout for a downgrade.
        assertFalse(bean.isDowngrade());
    }

    @Test
    public void anApkThatDoesNotMatchTheAnnouncedMd5IsRefusedAndDeleted() throws Exception {
        backend.state.releases.add(new Backend.Release("Service Point", 0, "2.6.0", false, "Faster scans"));
        manager.update();
        assertNotNull(awaitPosted());
        UpdateBean bean = manager.prepareUpdateBean();
        bean.setNewMd5("00000000000000000000000000000000");

        final Object[] done = new Object[1];
        ((DownloadService.DownloadBinder) Robolectric.setupService(DownloadService.class).onBind(null)).download(bean, new DownloadService.DownloadCallback() {
            public void onStart() { }
            public void onProgress(float progress, long totalSize) { }
            public void onTotalSize(long totalSize) { }
            public boolean onFinish(File file) { done[0] = file; return true; }
            public void onError(String msg) { done[0] = msg; }
            public boolean onInstall(File file) { done[0] = file; return true; }
        });
        await(done);
        assertEquals("md5 mismatch", done[0]);
        assertFalse(UpdateUtil2.getApkFile(bean).exists());
    }

    @Test
    public void aSilentCheckDownloadsTheNewApkBeforePostingIt() throws Exception {
        backend.state.releases.add(new Backend.Release("Service Point", 0, "2.6.0", false, "Faster scans"));
        ApkUpdateManager silentManager = builder().build();

        silentManager.silenceUpdate();

        UpdateBean bean = awaitPosted(silentManager);
        assertNotNull(bean);
        assertEquals("2.6.0", bean.getNewVersion());
        // Posted only once the APK is on disk and matches its MD5.
        assertTrue(UpdateUtil2.isApkValid(bean));
    }

    @Test
    public void aPatchOfTheRunningVersionIsDownloadedAndReportedToTheHotPatchCallback() throws Exception {
        Backend.Release running = new Backend.Release("Service Point", 0, "2.5.8", false, "");
        running.patchVersion = 3;
        backend.state.releases.add(running);
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        PatchUpdateManager patchManager = new PatchUpdateManager();
        patchManager.application = app;
        patchManager.httpManager = new UpdateHttpManager();
        patchManager.url = EnvironmentManager.getServiceUrl();
        patchManager.targetPath = new File(app.getFilesDir(), "patch").getPath();
        patchManager.patchVersion = patchManager.targetPath;
        patchManager.robustCallback = new RobustCallBack() {
            public void onTryFetchPatchInfo(Context context) { heard.add("try"); }
            public void onPatchFetched(Context context, String name, String version, int current) {
                heard.add("fetched " + name + " " + version + " over " + current);
            }
            public void onPatchDownloaded(Context context, String name, String version) { heard.add("downloaded " + name); }
            public void logNotify(String log, String where) { heard.add(log); }
        };

        patchManager.triggerCheck();

        UpdateBean bean = awaitPosted(patchManager);
        assertNotNull(bean);
        assertTrue(bean.isPatch());
        assertEquals(Arrays.asList("try", "fetched patch_3.jar 3 over 0", "downloaded patch_3.jar"), heard);
        assertEquals("patch Service Point 2.5.8 3",
                new String(Files.readAllBytes(new File(bean.getPatchFilePath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theTestUpdateSwitchIsKeptAndOpensTheSettingsReceiverOnTheResumedPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.dalveren.spx.test_update_enable").putExtra("test_update_enable", true), TESTER);
        ShadowLooper.idleMainLooper();
        assertTrue(ConfigPrefs.getPreferences(app).getBoolean("test_update_enable", false));

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        page.sendBroadcast(new Intent("com.dalveren.spx.test_update_set").putExtra("set_check_interval", "120000"), TESTER);
        ShadowLooper.idleMainLooper();
        assertEquals(120000L, UpdateConfig.minCheckInterval);
    }
    @Test
    public void anAppWithoutTheTestersSignaturePermissionCannotSwitchTestUpdateOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.dalveren.spx.test_update_enable").putExtra("test_update_enable", true));
        ShadowLooper.idleMainLooper();

        assertFalse(ConfigPrefs.getPreferences(app).getBoolean("test_update_enable", false));
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
                app.getPackageManager().getPermissionInfo(TESTER, 0).getProtection());
    }
    @Test
    public void aTesterBroadcastPostsTheUpdateOfThisChannelsTestConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.dalveren.spx.test_update_enable").putExtra("test_update_enable", true), TESTER);
        ShadowLooper.idleMainLooper();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        page.sendBroadcast(new Intent("com.dalveren.spx.test_update")
                .putExtra("download_path", "files/apk/test.apk").putExtra("new_md5", "0123"), TESTER);

        UpdateBean bean = awaitPosted();
        assertNotNull(bean);
        assertEquals("99.0.0", bean.getNewVersion());
        assertEquals("Test update (service_point)", bean.getUpdateLog());
        assertEquals("0123", bean.getNewMd5());
        assertEquals(EnvironmentManager.getServiceUrl().replaceAll("[^/]*$", "") + "files/apk/test.apk", bean.getApkFileUrl());
    }
}
