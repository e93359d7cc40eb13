package app.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import logcore.Logger2;

import com.dalveren.servicepoint.SPApplication;

import com.dalveren.addon.logger.bridge.react.RNLoggerModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

import rnlogger.LoggerProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggingJobsTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** Logging on, written through Logan, uploads to a storage bucket. */
    static class Params extends NoOpParams {
        String userId = "42";

        @Override public boolean isEnabled() { return true; }
        @Override public String getAppId() { return "device-1"; }
        @Override public String getUploadPath() { return "service_point_log"; }
        @Override public String getStorageUrl() { return "gs://log-bucket.example"; }
        @Override public logcore.LogWriter getLogWriter() { return new LoganWriter(); }
        @Override public String getUserId() { return userId; }
        @Override public String getDeviceId() { return "ID"; }
        @Override public int getExpireDays() { return 7; }
        @Override public long getWriteInterval() { return 24 * 60 * 60 * 1000L; }
        @Override public logcore.UploadHandler getConfigParser() { return new FirebaseUploader(); }
    }

    Application app;
    Params params = new Params();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FirebaseStorage.root = storage.getRoot();
        if (!(app instanceof SPApplication)) { // SPApplication sets the logger up itself
            logan.LoganLogger.instance = null; // a new app (and files dir) per test
            LoggerMgr.init(app, params);
        }
    }

    File todayLog() {
        return new File(LoggerMgr.logDir, String.valueOf(com.mitevio.logan.Logan.dayStart(System.currentTimeMillis())));
    }

    /** The app as started, with the Logan writer of a new process (it keeps its first folder). */
    public static class NewProcessApp extends SPApplication {
        @Override
        public void onCreate() {
            logan.LoganLogger.instance = null;
            super.onCreate();
        }
    }

    /** From the app's start (BaseApplication's LoggerMgr.init with LoggerConfig). */
    @Test
    @Config(application = NewProcessApp.class)
    public void fromTheAppsStartLogLinesFromTheWritersLevelReachTheDayFileWhenTheAppGoesToTheBackground() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        Logger2.warn("LoggingJobsTest", "logged from the start");
        Logger2.debug("LoggingJobsTest", "below the writer's level");
        controller.stop();

        String written = new String(Files.readAllBytes(todayLog().toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("logged from the start"));
        assertFalse(written.contains("below the writer's level"));
    }

    @Test
    public void uploadConfigSendsTheMatchingUsersLogFilesOnly() throws Exception {
        Logger2.info("LoggingJobsTest", "to upload");
        LoggerMgr.flush();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String config = "{\"enable_upload\":true,\"is_wifi_only\":false,\"items\":[{\"user_id\":\"7\","
                + "\"start_date\":\"" + today + "\",\"end_date\":\"" + today + "\"}]}";

        LoggerMgr.lastUploadTime = android.os.SystemClock.elapsedRealtime() - 31_000;
        LoggerMgr.upload(config);
        assertFalse(new File(storage.getRoot(), "log-bucket.example/service_point_log/7").exists());

        params.userId = "7";
        LoggerMgr.upload(config);
        assertFalse("a second upload within 30 s is refused",
                new File(storage.getRoot(), "log-bucket.example/service_point_log/7").exists());
        LoggerMgr.lastUploadTime = android.os.SystemClock.elapsedRealtime() - 31_000;
        LoggerMgr.upload(config);
        File[] uploaded = new File(storage.getRoot(), "log-bucket.example/service_point_log/7/ID").listFiles();
        assertEquals(1, uploaded.length);
        assertTrue(uploaded[0].getName().startsWith(today + "_device-1_"));
        assertTrue(new String(Files.readAllBytes(uploaded[0].toPath()), StandardCharsets.UTF_8).contains("to upload"));
    }

    /** Upload off, or Wi-Fi only off Wi-Fi, sends nothing; a device_id item matches this device; an unchanged file goes once. */
    @Test
    public void uploadRulesForSwitchNetworkDeviceAndAlreadySentFiles() throws Exception {
        Logger2.info("LoggingJobsTest", "first line");
        LoggerMgr.flush();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String items = "\"items\":[{\"device_id\":\"device-1\",\"start_date\":\"" + today + "\",\"end_date\":\"" + today + "\"}]}";
        File sent = new File(storage.getRoot(), "log-bucket.example/service_point_log/device-1/ID");

        upload("{\"enable_upload\":false,\"is_wifi_only\":false," + items);
        upload("{\"enable_upload\":true," + items); // Wi-Fi only by default; the device is on mobile data
        assertFalse(sent.exists());
        String config = "{\"enable_upload\":true,\"is_wifi_only\":false," + items;
        upload(config);
        upload(config);
        assertEquals(1, sent.listFiles().length);
        Thread.sleep(5); // uploads are named by the millisecond
        Logger2.info("LoggingJobsTest", "second line");
        LoggerMgr.flush();
        upload(config);
        assertEquals(2, sent.listFiles().length);
    }

    private static void upload(String config) {
        LoggerMgr.lastUploadTime = android.os.SystemClock.elapsedRealtime() - 31_000;
        LoggerMgr.upload(config);
    }

    /** What JS logs through the RN logger module (GALogger) lands in the day's log; no tag, no log. */
    @Test
    public void rnLoggerModuleWritesJsLinesToTheLog() throws Exception {
        List<Object> answers = new ArrayList<>();
        RNLoggerModule module = new RNLoggerModule(new ReactApplicationContext(app), new LoggerProvider());
        PromiseImpl promise = new PromiseImpl(args -> answers.add(args[0]), args -> answers.add(args[0]));

        module.log("{\"data\":{\"screen\":\"untagged\"}}", promise);
        module.log("{\"tag\":\"RN\",\"data\":{\"screen\":\"home\"}}", promise);
        LoggerMgr.flush();

        assertTrue(String.valueOf(answers), String.valueOf(answers.get(0)).contains("Tag is required"));
        String written = new String(Files.readAllBytes(todayLog().toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("{\\\"screen\\\":\\\"home\\\"}"));
        assertFalse(written.contains("untagged"));
    }
}
