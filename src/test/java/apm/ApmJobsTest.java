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

import java.util.HashMap;

import app.normezo.NormeZoManager;
import info.UserInfo2;
import initialize.InitTaskCreator;
import monitor.config2.ModuleFlags;
import monitor.config2.UserConfig;
import privilia.ApmRunningStateManager;
import sdk.ApmSdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmJobsTest {

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
    }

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
}
