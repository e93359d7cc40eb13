package app.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalveren.servicepoint.SPApplication;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import app.json.DeviceInfo;
import app.remoteconfig.RemoteConfig;
import backend.BackendServer;
import logcore.Logger2;

/**
 * Remote config from the app's start: RemoteConfig.init fetches the published template from the
 * remote config server (here the stand-in), and its log upload rule (config_upload_sp_log) sends
 * this device's day log to the storage bucket; then the config's listeners hear of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RemoteConfigUploadJobTest.App.class)
public class RemoteConfigUploadJobTest {

    static BackendServer backend;
    static File storage;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        storage = Files.createTempDirectory("storage").toFile();
        FirebaseStorage.root = storage;
        System.setProperty("firebase.remoteconfig.url", backend.url() + "v1/remoteconfig/fetch");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("firebase.remoteconfig.url");
    }

    /** The app on a device up for a minute, with an upload rule for this device published before it starts. */
    public static class App extends SPApplication {
        @Override
        public void onCreate() {
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1)); // an upload within 30 s of boot is refused
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            backend.remoteConfig.publish("config_upload_sp_log", "{\"enable_upload\":true,\"is_wifi_only\":false,"
                    + "\"items\":[{\"device_id\":\"" + DeviceInfo.getUniqueId(this) + "\",\"start_date\":\""
                    + today + "\",\"end_date\":\"" + today + "\"}]}");
            super.onCreate();
            Logger2.warn("RemoteConfigUploadJobTest", "written at start");
            LoggerMgr.flush();
        }
    }

    /** Runs the main looper until the remote config fetched at start is applied (its listeners told). */
    public static void awaitFetchAtStart() throws InterruptedException {
        boolean[] updated = {false};
        RemoteConfig.getInstance().addListener(() -> updated[0] = true);
        for (int i = 0; i < 400 && !updated[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("the fetch at start succeeded", updated[0]);
    }

    @Test
    public void configFetchedAtStartUploadsThisDevicesLog() throws Exception {
        awaitFetchAtStart();

        File bucket = new File(storage, "log-bucket.example/service_point_log/"
                + DeviceInfo.getUniqueId(LoggerMgr.application) + "/" + LoggerMgr.params.getDeviceId());
        assertTrue("this device's log reached the bucket", bucket.isDirectory());
        File[] uploaded = bucket.listFiles();
        assertEquals(1, uploaded.length);
        assertTrue(new String(Files.readAllBytes(uploaded[0].toPath()), StandardCharsets.UTF_8).contains("written at start"));
    }
}
