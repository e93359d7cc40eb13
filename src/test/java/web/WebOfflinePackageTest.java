package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dalveren.sc.offline.pkg.PkgErrorCode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dalveren.sc.offline.net.bean.AppConfigBean;
import offline.OfflinePkgUpdateDialog;
import offline.OfflinePkgVersionUpdateListener;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.pkg.interceptor.DownloadInterceptor;
import androidx.room.Room;
import com.dalveren.sc.offline.db.AppConfig;
import com.dalveren.sc.offline.db.DBHelper;
import com.dalveren.sc.offline.db.OfflineResourceDatabase;
import com.dalveren.sc.offline.db.ModuleConfig;
import java.util.Collections;
import app.pkg.interceptor.PackageRequest;
import app.pkg.interceptor.PackageResponse;
import app.pkg.interceptor.RealChain;
import app.pkg.interceptor.UnzipInterceptor;
import app.pkg.interceptor.VerifyInterceptor;
import storage.PackagePaths;

/**
 * An offline module goes through the fetch chain: downloaded from a local server, its zip checked
 * against the MD5 of the config, unzipped, and every file checked against the module's verify list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebOfflinePackageTest {

    private static final String PAGE = "<html>offline</html>";

    private HttpServer server;
    private byte[] zip;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/m1.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void fetchedModuleIsVerifiedAndUnzipped() throws Exception {
        zip = moduleZip(md5(PAGE.getBytes(StandardCharsets.UTF_8)));
        PackageRequest request = request(md5(zip));

        PackageResponse response = fetch(request);

        assertTrue(response.toString(), response.getSuccess());
        File page = new File(request.moduleFileStructure.moduleDirPath(), "index.html");
        assertEquals(PAGE, new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void zipWithOtherMd5IsRefused() throws Exception {
        zip = moduleZip(md5(PAGE.getBytes(StandardCharsets.UTF_8)));

        PackageResponse response = fetch(request("0123456789abcdef0123456789abcdef"));

        assertFalse(response.getSuccess());
        assertEquals(PkgErrorCode.ERROR_DOWNLOAD_FAIL, response.getReason());
    }

    @Test
    public void fileThatFailsItsVerifyListIsRefused() throws Exception {
        zip = moduleZip("0123456789abcdef0123456789abcdef");

        PackageResponse response = fetch(request(md5(zip)));

        assertFalse(response.getSuccess());
        assertEquals(PkgErrorCode.ERROR_VERIFY_FAIL, response.getReason());
    }

    @Test
    public void storedVersionsAreKeptInOfflineResourceDbAndTheHighestIsLatest() {
        Application app = RuntimeEnvironment.getApplication();
        OfflineResourceDatabase db = Room.databaseBuilder(app, OfflineResourceDatabase.class, "offline_resource.db")
                .allowMainThreadQueries().build();
        for (String version : new String[]{"9", "10"}) {
            AppConfig config = new AppConfig("app1", version, true, false);
            config.setModuleConfigs(Collections.singletonList(
                    new ModuleConfig("app1", version, "m1", "md5-" + version, "http://cdn.invalid/m1.zip")));
            DBHelper.Companion.insertNewAppConfig(db.offlineResourceDao(), config);
        }
        db.close();

        db = Room.databaseBuilder(app, OfflineResourceDatabase.class, "offline_resource.db")
                .allowMainThreadQueries().build();
        AppConfig latest = DBHelper.Companion.getLatestAppConfig(db.offlineResourceDao(), "app1");

        assertEquals("10", latest.getVersion());
        assertEquals("md5-10", latest.getModuleConfigs().get(0).getMd5());
        assertEquals(2, DBHelper.Companion.getAllConfigs(db.offlineResourceDao(), "app1").size());
    }

    @Test
    public void storingAStoredVersionAgainKeepsOneRowForEachModule() {
        OfflineResourceDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), OfflineResourceDatabase.class,
                "offline_resource.db").allowMainThreadQueries().build();
        for (int i = 0; i < 2; i++) {
            AppConfig config = new AppConfig("app1", "5", true, false);
            config.setModuleConfigs(Collections.singletonList(
                    new ModuleConfig("app1", "5", "m1", "md5-5", "http://cdn.invalid/m1.zip")));
            DBHelper.Companion.insertNewAppConfig(db.offlineResourceDao(), config);
        }

        assertEquals(1, DBHelper.Companion.getLatestAppConfig(db.offlineResourceDao(), "app1").getModuleConfigs().size());
        db.close();
    }

    @Test
    public void onlyAForcedUpdateInTheRemoteConfigShowsTheRestartDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OfflinePkgVersionUpdateListener listener = new OfflinePkgVersionUpdateListener();
        listener.init(activity, activity);

        listener.applyConfig(new AppConfigBean("app1", "1", "0", "2", null, "0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        listener.applyConfig(new AppConfigBean("app1", "1", "0", "3", null, "1"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OfflinePkgUpdateDialog && dialog.isShowing());
    }

    private PackageResponse fetch(PackageRequest request) {
        RealChain chain = new RealChain(request,
                Arrays.asList(new DownloadInterceptor(), new UnzipInterceptor(), new VerifyInterceptor()));
        return chain.proceed(request);
    }

    private PackageRequest request(String md5) {
        Application app = RuntimeEnvironment.getApplication();
        return PackageRequest.PackageRequestBuilder.PackageRequestBuilderCompanion.newBuilder()
                .setModuleId("m1")
                .setMd5(md5)
                .setLastModifyTime(0L)
                .setDownloadUrl("http://localhost:" + server.getAddress().getPort() + "/m1.zip")
                .setModuleFileStructure(PackagePaths.INSTANCE.createModuleStorage(app, "app1", "1", "m1", md5))
                .build();
    }

    private static byte[] moduleZip(String pageMd5) throws Exception {
        return moduleZip("index.html", pageMd5);
    }

    static byte[] moduleZip(String pagePath, String pageMd5) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("m1/" + pagePath));
            out.write(PAGE.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("m1/verify.json"));
            out.write(("{\"" + pagePath + "\":\"" + pageMd5 + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
