/*
 * Checks how the SDK config served by the test backend is fetched, stored and applied. The test
 * sets backend.apm.config and runs asyncInit, then waits until the config text shows up in the
 * app's preferences under sp_key_config. It then calls NormeZoManager.load to apply the config and
 * queries ApmSdk.isEnabled for each task.
 */
package apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.device.Feature;
import app.normezo.NormeZoManager;
import initialize.InitTaskCreator;
import monitor.config2.ModuleFlags;
import sdk.ApmSdk;

/** The APM SDK config: fetched from the stand-in at start, applied at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmRemoteConfigJobsTest extends ApmBackendTestBase {

    /**
     * Builds the response as JSON text: one item with the VIP flag, the sampling decision, a
     * checksum and the user config's sdk_enable and enable_tasks bitmask, plus a public key.
     */
    private static String item(boolean vip, boolean sampled, boolean sdkEnable, long tasks, String checksum) {
        return "{\"items\":[{\"key\":\"mdap-android-sdk\",\"is_vip\":" + vip
                + ",\"sample_info\":{\"sample_config\":{\"is_sampled\":" + sampled + "}}"
                + ",\"checksum_info\":{\"checksum\":\"" + checksum + "\"}"
                + ",\"user_config_holder\":{\"user_config\":{\"sdk_enable\":" + sdkEnable
                + ",\"enable_tasks\":" + tasks + ",\"task_config\":{}}}}],\"public_key\":\"pk\"}";
    }

    /**
     * A sampled user's config enables only its task bits on the next start; a VIP runs every task
     * whatever the sampling and the config say.
     */
    @Test
    public void fetchedConfigGatesTasksAndVipBypassesIt() throws Exception {
        long okhttp = ModuleFlags.INSTANCE.flags().get("okhttp");
        backend.apm.config = JsonParser.parseString(item(false, true, true, okhttp, "c1")).getAsJsonObject();
        InitTaskCreator.asyncInit(RuntimeEnvironment.getApplication());
        assertFalse("nothing runs before a config is stored", ApmSdk.INSTANCE.isTotalEnable());

        waitFor(() -> !Feature.INSTANCE.getPreferences().getString("sp_key_config", "").isEmpty());
        // Exactly one config request came from start, and its body must name the SDK.
        assertEquals(1, backend.apm.configRequests.size());
        assertTrue(backend.apm.configRequests.get(0).contains("\"sdk_name\":\"apm_android_sdk\""));
        // load() applies the stored config now, in place of the next start.
        NormeZoManager.INSTANCE.load();
        assertTrue(ApmSdk.INSTANCE.isEnabled("okhttp"));
        assertFalse(ApmSdk.INSTANCE.isEnabled("block"));

        // A VIP item with sampling off, the SDK disabled and no task bits. fetchRemote(true)
        // fetches it again, and the wait ends once the stored text shows sdk_enable false.
        backend.apm.config = JsonParser.parseString(item(true, false, false, 0, "c2")).getAsJsonObject();
        NormeZoManager.INSTANCE.fetchRemote(true);
        waitFor(() -> Feature.INSTANCE.getPreferences().getString("sp_key_config", "").contains("\"sdk_enable\":false"));
        NormeZoManager.INSTANCE.load();
        // Both tasks report enabled although the config enables none, so the VIP flag must
        // override both sampling and the task mask.
        assertTrue(ApmSdk.INSTANCE.isEnabled("block"));
        assertTrue(ApmSdk.INSTANCE.isEnabled("okhttp"));
    }
}
