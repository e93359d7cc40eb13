package apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalveren.apm.base.api.state.ApmRunningState;
import com.dalveren.apm.core.Apm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import app.apm.upload.FileUploader;
import app.network3.RetrofitManager;
import apm.report.ApmReportUploader;
import okhttp3.Request;
import app.apm.upload.JsonUploader;
import app.dem.DemTokenManager;
import backend.BackendServer;
import config.ApmConfig;
import dem.report.callback.DefaultReportCallback;

import app.normezo.NormeZoManager;
import info.UserInfo2;
import initialize.InitTaskCreator;
import monitor.config2.ModuleFlags;
import monitor.config2.UserConfig;
import privilia.ApmRunningStateManager;
import sdk.ApmSdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmJobsTest extends ApmBackendTestBase {

    /** The init graph starts APM with the app's params; an enabled config takes it to RUNNING. */
    @Test
    public void initGraphStartsApmAndEnabledConfigRunsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long blockFlag = ModuleFlags.INSTANCE.flags().get("block");
        NormeZoManager.INSTANCE.setPresetConfig(new UserConfig(true, blockFlag, new HashMap<>(), false));

        InitTaskCreator.asyncInit(app);

        UserInfo2 params = Apm.INSTANCE.getConfigStore();
        assertEquals(app.getPackageName(), params.getMdapAppName());
        assertFalse(params.getDeviceId().isEmpty());
        waitFor(() -> ApmRunningStateManager.state.get() == ApmRunningState.RUNNING);
        assertEquals(ApmRunningState.RUNNING, ApmRunningStateManager.state.get());
        assertTrue(ApmSdk.INSTANCE.isEnabled("block"));
        assertFalse(ApmSdk.INSTANCE.isEnabled("fps"));
    }

    /**
     * A report goes up gzipped with a Bearer token that DemTokenManager signs for at the stand-in;
     * a 5xx is retried after a delay and delivered.
     */
    @Test
    public void reportUploadSignsForTokenAndRetries() throws Exception {
        InitTaskCreator.asyncInit(RuntimeEnvironment.getApplication());
        ApmConfig.INSTANCE.setup(backend.apm.authKey, backend.url());
        URL url = new URL(ApmConfig.INSTANCE.reportUrl("android-block"));
        // The reporter built at start fetches a token first.
        waitFor(() -> apm.startup.ApmStartupGates.INSTANCE.getConfigGate().isCompleted());
        synchronized (DemTokenManager.INSTANCE) {
            DemTokenManager.INSTANCE.setLastFetchTime(0);
        }
        backend.apm.uploads.clear();
        java.util.function.Supplier<List<String>> uploads = () -> uploadsTo("/dem/report/android-block");
        int tokens = backend.apm.tokenRequests;

        new JsonUploader("{\"n\":1}", url, false, DefaultReportCallback.INSTANCE).upload();
        int fetched = backend.apm.tokenRequests - tokens;
        assertTrue("one token serves until it expires: " + fetched, backend.apm.tokenRequests >= 1 && fetched <= 1);
        String bearer = "Bearer " + DemTokenManager.INSTANCE.getToken();
        assertTrue(backend.apm.tokens.contains(DemTokenManager.INSTANCE.getToken()));
        assertEquals("/dem/report/android-block|" + bearer + "|{\"n\":1}", uploads.get().get(0));

        new JsonUploader("{\"n\":2}", url, false, DefaultReportCallback.INSTANCE).upload();
        assertEquals("no new token while it is valid", tokens + fetched, backend.apm.tokenRequests);
        assertEquals("/dem/report/android-block|" + bearer + "|{\"n\":2}", uploads.get().get(1));

        backend.apm.failNext = 1;
        new JsonUploader("{\"n\":3}", url, false, DefaultReportCallback.INSTANCE).upload();
        waitFor(() -> uploads.get().size() == 4);
        assertEquals("/dem/report/android-block|" + bearer + "|{\"n\":3}", uploads.get().get(2));
        assertEquals("retried after the 503", "/dem/report/android-block|" + bearer + "|{\"n\":3}", uploads.get().get(3));
    }

    /**
     * A token the server no longer accepts gets a 401: the token is fetched again and the report
     * resent with it. However often a token is asked for, at most 4 requests go out in 10 minutes.
     */
    @Test
    public void unauthorizedRefreshesTokenAndTokenRequestsAreCapped() throws Exception {
        InitTaskCreator.asyncInit(RuntimeEnvironment.getApplication());
        ApmConfig.INSTANCE.setup(backend.apm.authKey, backend.url());
        URL url = new URL(ApmConfig.INSTANCE.reportUrl("android-io"));
        waitFor(() -> !backend.apm.configRequests.isEmpty());
        int tokens;
        synchronized (DemTokenManager.INSTANCE) {
            DemTokenManager.INSTANCE.setLastFetchTime(0);
            tokens = backend.apm.tokenRequests;
            for (int i = 0; i < 7; i++) {
                DemTokenManager.INSTANCE.fetchToken(true);
            }
            assertEquals(tokens + 4, backend.apm.tokenRequests);
            // Every token issued so far is revoked; a new window lets one be fetched again.
            backend.apm.tokens.clear();
            DemTokenManager.INSTANCE.setLastFetchTime(0);
        }

        new JsonUploader("{\"n\":401}", url, false, DefaultReportCallback.INSTANCE).upload();
        waitFor(() -> uploadsTo("/dem/report/android-io").size() == 2);
        List<String> sent = uploadsTo("/dem/report/android-io");
        String renewed = DemTokenManager.INSTANCE.getToken();
        assertTrue(backend.apm.tokens.contains(renewed));
        assertFalse(sent.get(0).startsWith("/dem/report/android-io|Bearer " + renewed + "|"));
        assertEquals("resent with the new token", "/dem/report/android-io|Bearer " + renewed + "|{\"n\":401}", sent.get(1));
    }

    /** A 5xx whose body is a gateway's page, not JSON, is retried as well. */
    @Test
    public void gatewayErrorPageIsRetried() throws Exception {
        InitTaskCreator.asyncInit(RuntimeEnvironment.getApplication());
        ApmConfig.INSTANCE.setup(backend.apm.authKey, backend.url());
        waitFor(() -> apm.startup.ApmStartupGates.INSTANCE.getConfigGate().isCompleted());
        List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        backend.route("/dem/report/android-anr", r -> {
            sent.add(r.bodyText);
            return sent.size() > 1 ? new BackendServer.Reply(200, new com.google.gson.JsonObject())
                    : new BackendServer.Reply(502, null).bytes("<html>502 Bad Gateway</html>".getBytes(), "text/html");
        });

        new JsonUploader("{\"n\":502}", new URL(ApmConfig.INSTANCE.reportUrl("android-anr")), false,
                DefaultReportCallback.INSTANCE).upload();
        waitFor(() -> sent.size() == 2);
        assertEquals(java.util.Arrays.asList("{\"n\":502}", "{\"n\":502}"), sent);
    }

    /** A report folder goes up zipped in a multipart body, off Wi-Fi only when forced. */
    @Test
    public void fileUploadZipsFolderAndWaitsForWifiUnlessForced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitTaskCreator.asyncInit(app);
        ApmConfig.INSTANCE.setup(backend.apm.authKey, backend.url());
        URL url = new URL(ApmConfig.INSTANCE.fileUrl("android-leak"));
        File folder = new File(app.getFilesDir(), "leak");
        folder.mkdirs();
        Files.write(new File(folder, "heap.txt").toPath(), "heap dump".getBytes());
        java.util.function.Supplier<List<String>> uploads = () -> uploadsTo("/dem/file/android-leak");
        int before = uploads.get().size();

        new FileUploader("{\"leak\":1}", folder.getPath(), url, false, DefaultReportCallback.INSTANCE, false).upload();
        assertEquals("not sent off Wi-Fi", before, uploads.get().size());

        new FileUploader("{\"leak\":1}", folder.getPath(), url, false, DefaultReportCallback.INSTANCE, true).upload();
        assertEquals(before + 1, uploads.get().size());
        String body = uploads.get().get(before);
        assertTrue(body.startsWith("/dem/file/android-leak|Bearer t"));
        assertTrue(body.contains("name=\"file\"; filename=\"out_"));
        assertTrue(body.contains(".zip\""));
        assertTrue(body.contains("heap.txt"));
        assertTrue(body.contains("name=\"event_data\"\r\n\r\n{\"leak\":1}\r\n--27182818284590452353602874713526--"));
    }

    /**
     * The app's own requests go through the APM OkHttp hooks: a failed one is timed, scored for
     * network quality and kept in the request cache.
     */
    @Test
    public void appRequestIsTimedScoredAndFailedOneCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long okhttp = ModuleFlags.INSTANCE.flags().get("okhttp");
        NormeZoManager.INSTANCE.setPresetConfig(new UserConfig(true, okhttp, new HashMap<>(), false));
        InitTaskCreator.asyncInit(app);
        waitFor(() -> ApmRunningStateManager.state.get() == ApmRunningState.RUNNING);

        // The app's own server is another one than the APM server, whose requests are not captured.
        BackendServer appServer = new BackendServer().start(0);
        String url = appServer.url() + "apm/none";
        RetrofitManager.getInstance().createOkHttpClient(10)
                .newCall(new Request.Builder().url(url).build()).execute().close();
        appServer.stop();

        File cache = ApmReportUploader.INSTANCE.getCacheFile(url);
        waitFor(() -> read(cache).contains("#EndRequest#"));
        String record = read(cache);
        assertTrue(record, record.contains("\"url\":\"" + url));
        com.google.gson.JsonObject netInfo = com.google.gson.JsonParser.parseString(
                record.substring(0, record.indexOf("#EndRequest#"))).getAsJsonObject().getAsJsonObject("netInfo");
        assertEquals(404, netInfo.get("statusCode").getAsInt());
        assertTrue(netInfo.get("totalCost").getAsLong() >= 0);
        assertTrue(netInfo.has("solmeVanLevel"));
    }

    /** What reached path, in arrival order (the reporter built at start sends its own reports too). */
    private static List<String> uploadsTo(String path) {
        List<String> list = new java.util.ArrayList<>();
        for (String u : new java.util.ArrayList<>(backend.apm.uploads)) {
            if (u.startsWith(path + "|")) {
                list.add(u);
            }
        }
        return list;
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return "";
        }
    }
}
