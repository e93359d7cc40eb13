package apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalveren.apm.base.api.state.ApmRunningState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.apm.activity.ActivityBatch;
import app.apm.activity.ActivityInfo;
import app.belvaren.BlockInfo2;
import app.channel.IoChannel;
import app.dalnevia.NetworkMetrics;
import app.elbelia.MemoryLeakEvent;
import app.fps.FpsInfo2;
import app.fps.FpsReport;
import app.memory.MemoryCeilingConfig;
import app.monitor.config.ConfigMonitorEvent;
import app.storage2.SqliteStorage;
import apm.logupload.LogConfig2;
import net.solvonix.OkTcpClient2;
import network.HttpInfoHolder;
import solmevan.SolmeVanManager;
import startup.LaunchContent;
import app.normezo.NormeZoManager;
import crash.report.CrashInfo;
import initialize.InitTaskCreator;
import monitor.config2.ModuleFlags;
import monitor.config2.UserConfig;
import normezo.ApmReportKt;
import privilia.ApmRunningStateManager;

/** The reporter that the init graph adds (apm.ReporterFactory) sends each kind of report to its URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmReporterJobsTest extends ApmBackendTestBase {

    /**
     * A block record goes to the report URL, an activity batch to the batch URL and a crash with
     * its folder to the file URL (the folder is deleted once delivered), each with the app's
     * common fields.
     */
    @Test
    public void reporterSendsBlockBatchAndCrashToTheirUrls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Long> flags = ModuleFlags.INSTANCE.flags();
        long enabled = flags.get("block") | flags.get("activity") | flags.get("crash");
        NormeZoManager.INSTANCE.setPresetConfig(new UserConfig(true, enabled, new HashMap<>(), false));
        InitTaskCreator.asyncInit(app);
        waitFor(() -> ApmRunningStateManager.state.get() == ApmRunningState.RUNNING);

        BlockInfo2 block = new BlockInfo2();
        block.setDuration(1234);
        ActivityBatch batch = new ActivityBatch();
        ActivityInfo page = new ActivityInfo();
        page.setCurrentPage("HomeActivity");
        batch.getActivityInfos().add(page);
        File folder = new File(app.getFilesDir(), "crash-1");
        folder.mkdirs();
        Files.write(new File(folder, "stack.txt").toPath(), "at Main.run".getBytes());
        CrashInfo crash = new CrashInfo();
        crash.setUrl(folder.getPath());
        crash.setTag(folder.getPath());
        crash.setStackTraceHash("h1");

        ApmReportKt.report(block);
        ApmReportKt.report(batch);
        ApmReportKt.report(crash);
        waitFor(() -> uploadBody("/dem/report/android-block") != null && uploadBody("/dem/batch/android-activity") != null
                && uploadBody("/dem/file/android-crash") != null && !folder.exists());

        JsonObject blockJson = JsonParser.parseString(uploadBody("/dem/report/android-block")).getAsJsonObject();
        assertEquals("android-block", blockJson.get("tag").getAsString());
        assertEquals(app.getPackageName(), blockJson.get("app_name").getAsString());
        assertEquals(1234, blockJson.getAsJsonObject("data").get("duration").getAsLong());

        JsonObject batchJson = JsonParser.parseString(uploadBody("/dem/batch/android-activity")).getAsJsonObject();
        assertEquals("android-activity", batchJson.getAsJsonObject("commons").get("tag").getAsString());
        assertEquals("HomeActivity", batchJson.getAsJsonArray("events").get(0).getAsJsonObject()
                .getAsJsonObject("data").get("current_page").getAsString());

        String crashBody = uploadBody("/dem/file/android-crash");
        assertTrue(crashBody.contains("stack.txt"));
        assertTrue(crashBody.contains("\"stack_trace_hash\":\"h1\""));
        assertFalse("delivered crash folder is deleted", folder.exists());
    }

    /**
     * The other ten types on Wi-Fi: config, ceiling and startup to the report URL; fps, http and
     * tcp batches to the batch URL; leak, io, sqlite and an app log with its file to the file URL.
     */
    @Test
    public void reporterSendsTheOtherTypesToTheirUrls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        long all = 0;
        for (long flag : ModuleFlags.INSTANCE.flags().values()) {
            all |= flag;
        }
        NormeZoManager.INSTANCE.setPresetConfig(new UserConfig(true, all, new HashMap<>(), false));
        InitTaskCreator.asyncInit(app);
        waitFor(() -> ApmRunningStateManager.state.get() == ApmRunningState.RUNNING);
        SolmeVanManager.INSTANCE.getNetMonitor().updateNetworkInfo(wifi);
        try {
            sendOtherTypes(app);
        } finally {
            // The network monitor outlives the test: later ones start off Wi-Fi again.
            SolmeVanManager.INSTANCE.getNetMonitor().updateNetworkInfo(before);
        }
    }

    private void sendOtherTypes(Application app) throws Exception {
        ConfigMonitorEvent config = new ConfigMonitorEvent();
        config.setAppVersion("cfg-9");
        ApmReportKt.configReport(config);
        MemoryCeilingConfig ceiling = new MemoryCeilingConfig();
        ceiling.setJavaHeapLimit(7777);
        ApmReportKt.report(ceiling);
        LaunchContent launch = new LaunchContent();
        launch.setActivityName("SplashActivity");
        ApmReportKt.report(launch);
        FpsReport fps = new FpsReport();
        fps.getFpsInfos().add(new FpsInfo2("A", "FpsPage", "resume", 3, 0, 0, null));
        ApmReportKt.report(fps);
        HttpInfoHolder http = new HttpInfoHolder();
        NetworkMetrics request = new NetworkMetrics("okhttp", NetworkMetrics.Companion.generateRequestId());
        request.setUrl("https://api.app.test/parcel");
        http.getHttpInfos().add(request);
        ApmReportKt.report(http);
        OkTcpClient2 tcp = new OkTcpClient2();
        NetworkMetrics push = new NetworkMetrics("oktcp", NetworkMetrics.Companion.generateRequestId());
        push.setUrl("tcp://push.app.test/ping");
        tcp.getCallbacks().add(push);
        ApmReportKt.report(tcp);
        MemoryLeakEvent leak = new MemoryLeakEvent();
        leak.setClassName(file(app, "leak.hprof").getPath());
        leak.setFieldName("mLeakedView");
        ApmReportKt.report(leak);
        IoChannel io = new IoChannel();
        io.setToken(file(app, "io.trace").getPath());
        ApmReportKt.report(io);
        SqliteStorage sqlite = new SqliteStorage();
        sqlite.setPath(file(app, "sqlite.trace").getPath());
        ApmReportKt.report(sqlite);
        File logFile = file(app, "app.log");
        ApmReportKt.configReport(new com.google.gson.Gson().fromJson("{\"log_id\":42,\"need_upload_file\":true,\"file_path\":\""
                + logFile.getPath() + "\"}", LogConfig2.class));

        String[][] expected = {
                {"/dem/report/config-monitor", "cfg-9"}, {"/dem/report/android-ceiling", "7777"},
                {"/dem/report/android-startup", "SplashActivity"}, {"/dem/batch/android-fps", "FpsPage"},
                {"/dem/batch/android-http", "https://api.app.test/parcel"}, {"/dem/batch/android-tcp", "tcp://push.app.test/ping"},
                {"/dem/file/android-leak", "mLeakedView"}, {"/dem/file/android-io", "io.trace"},
                {"/dem/file/android-sqlite", "sqlite.trace"}, {"/dem/file/app-log", "\"log_id\":42"}};
        waitFor(() -> {
            for (String[] e : expected) {
                if (!sent(e[0], e[1])) {
                    return false;
                }
            }
            return !logFile.exists();
        });
        for (String[] e : expected) {
            assertTrue(e[0] + " carries " + e[1], sent(e[0], e[1]));
        }
        assertTrue(sent("/dem/file/android-leak", "leak.hprof"));
        assertFalse("delivered log file is deleted", logFile.exists());
    }

    /** A request whose parameters hold a literal percent sign goes up with the rest of its batch. */
    @Test
    public void httpBatchWithAPercentSignInAParameterIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long okhttp = ModuleFlags.INSTANCE.flags().get("okhttp");
        NormeZoManager.INSTANCE.setPresetConfig(new UserConfig(true, okhttp, new HashMap<>(), false));
        InitTaskCreator.asyncInit(app);
        waitFor(() -> ApmRunningStateManager.state.get() == ApmRunningState.RUNNING);

        HttpInfoHolder http = new HttpInfoHolder();
        NetworkMetrics coupon = new NetworkMetrics("okhttp", NetworkMetrics.Companion.generateRequestId());
        coupon.setUrl("https://api.app.test/coupon");
        coupon.setUrlParams("discount=100%");
        http.getHttpInfos().add(coupon);
        ApmReportKt.report(http);
        waitFor(() -> sent("/dem/batch/android-http", "https://api.app.test/coupon"));

        assertTrue(sent("/dem/batch/android-http", "https://api.app.test/coupon"));
        assertTrue(sent("/dem/batch/android-http", "100%"));
    }

    private static File file(Application app, String name) throws Exception {
        File f = new File(app.getFilesDir(), name);
        Files.write(f.toPath(), ("content of " + name).getBytes());
        return f;
    }

    /** Whether a signed upload to path carries marker. */
    private static boolean sent(String path, String marker) {
        for (String u : new java.util.ArrayList<>(backend.apm.uploads)) {
            if (u.startsWith(path + "|Bearer t") && u.contains(marker)) {
                return true;
            }
        }
        return false;
    }
}
