package apm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dalveren.apm.base.api.state.ApmRunningState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.HashMap;

import app.apm.report.ReportConfig;
import app.normezo.NormeZoManager;
import initialize.InitTaskCreator;
import monitor.config2.ModuleFlags;
import monitor.config2.UserConfig;
import privilia.ApmRunningStateManager;

/** A module whose toggle is off in the config reports nothing, while an enabled one does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmModulesToggleOffJobsTest extends ApmBackendTestBase {

    @Test
    public void disabledFpsModuleCountsNoFrames() throws Exception {
        // Frames come only as the clock moves, 160 ms apart.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(160));
        HashMap<String, ReportConfig> tasks = new HashMap<>();
        for (String task : new String[] {"activity", "fps"}) {
            ReportConfig often = new ReportConfig();
            often.setRepeatIntervalStr("100");
            tasks.put(task, often);
        }
        NormeZoManager.INSTANCE.setPresetConfig(
                new UserConfig(true, ModuleFlags.INSTANCE.flags().get("activity"), tasks, false));
        InitTaskCreator.asyncInit(RuntimeEnvironment.getApplication());
        waitFor(() -> ApmRunningStateManager.state.get() == ApmRunningState.RUNNING);

        Robolectric.buildActivity(Activity.class).setup().pause();
        // The page's batch arrives, and frames go on well past it (an enabled fps task reports every 100 ms).
        for (int i = 0, after = 0; i < 400 && after < 40; i++) {
            after += uploadBody("/dem/batch/android-activity") == null ? 0 : 1;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertNotNull(uploadBody("/dem/batch/android-activity"));
        assertNull(uploadBody("/dem/batch/android-fps"));
    }
}
