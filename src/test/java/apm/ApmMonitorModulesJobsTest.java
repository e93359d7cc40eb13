package apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.dalveren.apm.base.api.state.ApmRunningState;
import com.dalveren.apm.looper.observer.v2.LooperObserverProxy;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.apm.report.ReportConfig;
import app.dalnevia.NetworkMetrics;
import app.normezo.NormeZoManager;
import initialize.InitTaskCreator;
import monitor.config2.ModuleFlags;
import monitor.config2.UserConfig;
import netprocess.NetProcessInfo;
import privilia.ApmRunningStateManager;

/** The fps, block and oktcp modules that SpearCollector installs at start record and report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmMonitorModulesJobsTest extends ApmBackendTestBase {

    private static JsonObject upload(String path) {
        String body = uploadBody(path);
        return body == null ? null : JsonParser.parseString(body).getAsJsonObject();
    }

    /**
     * With fps, block and oktcp enabled: the page's slow frames go up as an fps batch, a slow
     * main-looper message as a block, and a recorded tcp request in a tcp batch.
     */
    @Test
    public void framesSlowMessageAndTcpRequestAreReported() throws Exception {
        // Frames come only as the clock moves, at least 160 ms apart: eight or more 60 Hz frames dropped each.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(160));
        Map<String, Long> flags = ModuleFlags.INSTANCE.flags();
        HashMap<String, ReportConfig> tasks = new HashMap<>();
        for (String task : new String[] {"fps", "block", "oktcp"}) {
            ReportConfig often = new ReportConfig();
            often.setRepeatIntervalStr("100");
            tasks.put(task, often);
        }
        long enabled = flags.get("fps") | flags.get("block") | flags.get("oktcp");
        NormeZoManager.INSTANCE.setPresetConfig(new UserConfig(true, enabled, tasks, false));
        InitTaskCreator.asyncInit(RuntimeEnvironment.getApplication());
        waitFor(() -> ApmRunningStateManager.state.get() == ApmRunningState.RUNNING);

        // A slow message on the main looper, as the Looper hands it to the APM's observer.
        LooperObserverProxy observer = new LooperObserverProxy(null);
        Object token = observer.messageDispatchStarting();
        SystemClock.sleep(450);
        observer.messageDispatched(token, Message.obtain(new Handler(Looper.getMainLooper())));

        // A tcp request as the tcp interceptors record it.
        NetworkMetrics tcp = new NetworkMetrics("oktcp", NetworkMetrics.Companion.generateRequestId());
        tcp.setUrl("tcp://push.app.test/login");
        NetProcessInfo request = new NetProcessInfo(tcp, null, null, null, null, null, true, -1, -1, -1, -1);
        request.checkAndReport();

        // Frames on a resumed page.
        Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < 400 && upload("/dem/batch/android-fps") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        waitFor(() -> upload("/dem/report/android-block") != null && upload("/dem/batch/android-tcp") != null);

        JsonObject frames = upload("/dem/batch/android-fps").getAsJsonArray("events").get(0)
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals("Activity", frames.get("current_page").getAsString());
        assertTrue(frames.get("drop_count").getAsLong() >= 8);
        assertTrue(frames.get("drop_cost_ns").getAsLong() >= 160_000_000L);
        assertEquals(frames.get("frame_cost_ns").getAsLong(), frames.get("drop_cost_ns").getAsLong());
        assertTrue(frames.getAsJsonArray("block_range").get(8).getAsLong() >= 1);

        JsonObject block = upload("/dem/report/android-block");
        assertEquals("android-block", block.get("tag").getAsString());
        assertTrue(block.getAsJsonObject("data").get("duration").getAsLong() >= 450);

        JsonObject tcpEvent = upload("/dem/batch/android-tcp").getAsJsonArray("events").get(0).getAsJsonObject();
        assertTrue(tcpEvent.toString(), tcpEvent.toString().contains("tcp://push.app.test/login"));
    }
}
