/*
 * Drives the web bridge's scanForResult module end to end under Robolectric. Calling the module
 * from a host activity records a start-for-result of ScanForResultActivity. The test builds that
 * activity from the recorded intent and hands its camera view a synthetic preview frame that holds
 * a ZXing-encoded QR code. It then waits until the screen finishes with RESULT_OK and the decoded
 * text under "key_scan_code". A camera reporting the LEGACY hardware level is registered with the
 * shadow CameraManager before anything is built, and the preview size is set to the frame's size
 * before the frame is delivered.
 */
package scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.fragment.app.FragmentActivity;

import com.dalveren.sc.web.scan.ScanForResultActivity;
import com.dalveren.sca.camerascanner.core.CameraScanView;
import com.dalveren.servicepoint.SPApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

import app.router.ShadowDexFile;
import camera3.ZxingCameraView;
import elnetix.WebBridgeConfig;
import resources.PopupIds;
import webbridge.BaseWebModule;

/** The web bridge's scanForResult opens the scan screen, which decodes a camera frame and returns the code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class, shadows = ShadowDexFile.class)
public class ScanForResultJobTest {

    @Test
    public void scanForResultDecodesACameraFrameAndReturnsTheCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics legacy = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(legacy).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        shadowOf(cameras).addCamera("0", legacy);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // If no bridge is named "scanForResult", scan stays null and the call below throws
        // NullPointerException. If several bridges match, the last one wins.
        BaseWebModule<?, ?> scan = null;
        for (BaseWebModule<?, ?> module : WebBridgeConfig.Companion.createDefaultBridges(page)) {
            if ("scanForResult".equals(module.getModuleName())) {
                scan = module;
            }
        }
        // Called with id "1" and no arguments. The shadow activity records the start-for-result
        // rather than launching it, so the recorded intent is read back next.
        scan.call("1", null);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ScanForResultActivity.class.getName(), started.intent.getComponent().getClassName());

        // Built from the recorded intent so the screen gets the same extras the module set. Idling
        // the main looper afterwards runs work posted during setup, so the view and its scan
        // delegate can be read.
        ScanForResultActivity screen = Robolectric.buildActivity(ScanForResultActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        CameraScanView view = screen.findViewById(PopupIds.cameraView);
        ZxingCameraView camera = (ZxingCameraView) view.scanDelegate;
        Camera.Parameters parameters = camera.camera.getParameters();
        int size = 240;
        // Makes the camera's reported preview size agree with the 240 by 240 frame passed to
        // onPreviewFrame below.
        parameters.setPreviewSize(size, size);
        camera.camera.setParameters(parameters);
        BitMatrix m = new QRCodeWriter().encode("PARCEL-77", BarcodeFormat.QR_CODE, size, size);
        // NV21 is a full-size Y plane followed by a half-size interleaved VU plane, so this is 240
        // * 240 * 3 / 2 = 86400 bytes. Only the first 57600 bytes, the Y plane, are filled; the
        // chroma bytes stay zero.
        byte[] nv21 = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules (true in the BitMatrix) become luminance 0 and light ones 255.
                // BitMatrix.get takes (x, y), while the array is row-major at y * size + x.
                nv21[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        // Delivered directly, in place of a real preview callback.
        camera.onPreviewFrame(nv21, camera.camera);
        // Polls up to 100 times at 50 ms, about 5 seconds. The main looper is idled on each pass
        // so a result posted back to it is delivered and the screen can finish.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("PARCEL-77", shadowOf(screen).getResultIntent().getStringExtra("key_scan_code"));
    }
}
