package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.widget.TextView;

import com.dalveren.servicepoint.base.databinding.BaseActivityRecordVideoBinding;
import com.dalveren.servicepoint.base.video.bean.MediaObject;
import com.dalveren.servicepoint.base.video.ui.RecordVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.media.MediaFormat;
import android.webkit.WebView;

import bridge.GsonProvider;
import com.dalveren.sc.web.HybridActivity;
import com.dalveren.servicepoint.base.utils.BizUiUtils;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The record-video screen on Robolectric's camera and recorder: a tap records a segment into the
 * tracking number's folder, finishing with under 5 s recorded is refused with the hint, and
 * recording stops at 20 s; a web page's record call gets back the merged, compressed video.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_720P, 2, 2,
                        4_000_000, 30, 1280, 720, 3, 96_000, 44_100, 1));
        File root = app.getExternalFilesDir(null);
        ShadowStatFs.registerStats(root, 1_000_000, 500_000, 500_000);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String texts(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void tapRecordsASegmentAndTooShortAVideoIsRefused() throws Exception {
        MediaObject media = new MediaObject();
        media.setTrackingNumber("SPX001");
        RecordVideoActivity screen = Robolectric.buildActivity(RecordVideoActivity.class,
                RecordVideoActivity.createIntent(app, media)).setup().get();
        BaseActivityRecordVideoBinding binding = screen.binding;
        waitFor(() -> binding.cameraView.getChildCount() > 0);
        assertEquals(1, binding.cameraView.getChildCount());

        binding.recordButton.performClick();
        assertTrue(screen.isRecording());
        String segment = screen.mediaObject.getMediaPaths().get(0);
        assertTrue(segment, new File(segment).getParent().endsWith("SPX001"));

        binding.imageViewTwo.performClick();
        String hint = texts(ShadowToast.getLatestToast().getView());
        assertTrue(hint, hint.contains("5"));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());

        // The segment stops at the 20 s cap, and no further one starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(screen.isRecording());
        binding.recordButton.performClick();
        assertFalse(screen.isRecording());
    }

    @Test
    public void webRecordCallGetsTheMergedCompressedVideo() throws Exception {
        BizUiUtils.openWebPage(app, "orders", null);
        HybridActivity page = Robolectric.buildActivity(HybridActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) page.getWebView();
        GsonProvider bridge = (GsonProvider) shadowOf(webView).getJavascriptInterface(GsonProvider.JS_INTERFACE);
        bridge.postMessage("{\"handlerName\":\"recordForResult\",\"callbackId\":\"5\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        RecordVideoActivity screen = Robolectric.buildActivity(RecordVideoActivity.class, request.intent).setup().get();
        waitFor(() -> screen.binding.cameraView.getChildCount() > 0);

        screen.binding.recordButton.performClick();
        byte[] frames = "six seconds of frames".getBytes();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(screen.mediaObject.getMediaPaths().get(0)),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720), frames);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        screen.binding.imageViewTwo.performClick();
        waitFor(screen::isFinishing);

        Intent result = shadowOf(screen).getResultIntent();
        File video = new File(result.getStringExtra("key_video_compress_path"));
        assertEquals(new String(frames), new String(Files.readAllBytes(video.toPath())));
        shadowOf(page).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"callbackId\":\"5\"")
                && answer.contains("content://com.dalveren.servicepoint/image_picker_video/"
                        + video.getParentFile().getName() + "/" + video.getName()));
    }
}
