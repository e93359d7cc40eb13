/*
 * Enables the block, activity and crash modules, waits for RUNNING, then passes three hand-built
 * records to ApmReportKt.report and checks the bodies that arrive at three backend paths. The
 * single wait covers all three uploads and the removal of the crash folder, so every assertion
 * after it reads finished results.
 */
package apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalveren.apm.base.api.state.ApmRunningState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.apm.activity.ActivityBatch;
import app.apm.activity.ActivityInfo;
import app.belvaren.BlockInfo2;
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
        // The three module bits are ORed into one enable mask.
        long enabled = flags.get("block") | flags.get("activity") | flags.get("crash");
        NormeZoManager.INSTANCE.setPresetConfig(new UserConfig(true, enabled, new HashMap<>(), false));
        InitTaskCreator.asyncInit(app);
        waitFor(() -> ApmRunningStateManager.state.get() == ApmRunningState.RUNNING);

        // Only duration is set, so a data.duration of 1234 in the upload shows that the record's
        // own fields are carried through.
        BlockInfo2 block = new BlockInfo2();
        block.setDuration(1234);
        ActivityBatch batch = new ActivityBatch();
        ActivityInfo page = new ActivityInfo();
        page.setCurrentPage("HomeActivity");
        batch.getActivityInfos().add(page);
        // The crash folder lives under the app's files dir, and its stack.txt must appear in the
        // file upload's body.
        File folder = new File(app.getFilesDir(), "crash-1");
        folder.mkdirs();
        Files.write(new File(folder, "stack.txt").toPath(), "at Main.run".getBytes());
        CrashInfo crash = new CrashInfo();
        // Both url and tag are set to the folder path.
        crash.setUrl(folder.getPath());
        crash.setTag(folder.getPath());
        crash.setStackTraceHash("h1");

        ApmReportKt.report(block);
        ApmReportKt.report(batch);
        ApmReportKt.report(crash);
        // Also waits for the folder to disappear, since it is deleted only after delivery.
        waitFor(() -> uploadBody("/dem/report/android-block") != null && uploadBody("/dem/batch/android-activity") != null
                && uploadBody("/dem/file/android-crash") != null && !folder.exists());

        JsonObject blockJson = JsonParser.parseString(uploadBody("/dem/report/android-block")).getAsJsonObject();
        assertEquals("android-block", blockJson.get("tag").getAsString());
        // app_name is never set on the record; it is a common field taken from the package name.
        assertEquals(app.getPackageName(), blockJson.get("app_name").getAsString());
        assertEquals(1234, blockJson.getAsJsonObject("data").get("duration").getAsLong());

        JsonObject batchJson = JsonParser.parseString(uploadBody("/dem/batch/android-activity")).getAsJsonObject();
        // A batch carries its tag in a commons object, whereas the single block report has the tag
        // at the top level.
        assertEquals("android-activity", batchJson.getAsJsonObject("commons").get("tag").getAsString());
        assertEquals("HomeActivity", batchJson.getAsJsonArray("events").get(0).getAsJsonObject()
                .getAsJsonObject("data").get("current_page").getAsString());

        String crashBody = uploadBody("/dem/file/android-crash");
        assertTrue(crashBody.contains("stack.txt"));
        // The hash set on the CrashInfo travels in the JSON part of the file upload.
        assertTrue(crashBody.contains("\"stack_trace_hash\":\"h1\""));
        assertFalse("delivered crash folder is deleted", folder.exists());
    }
}
