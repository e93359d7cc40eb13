package apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalveren.apm.base.api.state.ApmRunningState;
import com.dalveren.apm.core.activity.ActivityLifecycleManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import app.apm.report.ReportConfig;
import app.normezo.NormeZoManager;
import initialize.InitTaskCreator;
import monitor.config2.ModuleFlags;
import monitor.config2.UserConfig;
import privilia.ApmRunningStateManager;

/** The APM modules that SpearCollector installs at start record what happens in the app and report it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmModulesJobsTest extends ApmBackendTestBase {

    private static JsonObject upload(String path) {
        String body = uploadBody(path);
        return body == null ? null : JsonParser.parseString(body).getAsJsonObject();
    }

    /** A page whose onCreate ends in the create-end hook, as instrumented code calls it. */
    public static class InstrumentedPage extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ActivityLifecycleManager.createEnd(this);
        }
    }

    /**
     * A paused page goes up in the activity module's next batch with its phase times; an uncaught
     * exception goes up as a crash report before the previous handler runs.
     */
    @Test
    public void activityPagesAndUncaughtCrashAreReported() throws Exception {
        Map<String, Long> flags = ModuleFlags.INSTANCE.flags();
        ReportConfig often = new ReportConfig();
        often.setRepeatIntervalStr("100");
        HashMap<String, ReportConfig> tasks = new HashMap<>();
        tasks.put("activity", often);
        NormeZoManager.INSTANCE.setPresetConfig(new UserConfig(true, flags.get("activity") | flags.get("crash"), tasks, false));
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        InitTaskCreator.asyncInit(RuntimeEnvironment.getApplication());
        waitFor(() -> ApmRunningStateManager.state.get() == ApmRunningState.RUNNING
                && Thread.getDefaultUncaughtExceptionHandler() != before);

        Robolectric.buildActivity(InstrumentedPage.class).setup().pause();
        waitFor(() -> upload("/dem/batch/android-activity") != null);
        JsonObject page = upload("/dem/batch/android-activity").getAsJsonArray("events").get(0)
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals(InstrumentedPage.class.getName(), page.get("current_page").getAsString());
        long created = page.get("activity_create_begin").getAsLong();
        assertTrue(created > 0);
        assertTrue(page.get("activity_create_end").getAsLong() >= created);
        assertTrue(page.get("activity_start_begin").getAsLong() >= created);
        assertTrue(page.get("activity_resume_end").getAsLong() >= page.get("activity_start_begin").getAsLong());

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();
        JsonObject crash = upload("/dem/report/android-crash");
        assertEquals("android-crash", crash.get("tag").getAsString());
        assertEquals("java.lang.IllegalStateException: boom", crash.getAsJsonObject("data").get("java_stack_trace").getAsString());
    }
}
