/*
 * Device queries: the pixel size of the default display, and whether a camera is present,
 * optionally filtered by the direction its lens faces.
 */
package app.util.device;

import android.content.Context;
import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class DeviceUtils {

    public static Point getDisplaySize(Context context) {
        // getSize fills the Point with the width in x and the height in y.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Pass a CameraCharacteristics.LENS_FACING_* value, or null to accept any lens; returns true
     * only when a matching camera reports the LEGACY hardware level, and false when none does or
     * the camera service throws.
     */
    public static boolean hasCameraFacing(@NonNull Context context, Integer facing) {
        CameraManager cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer cameraFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // When a facing was requested, a camera whose facing is unknown is skipped.
                if (facing != null && (cameraFacing == null || cameraFacing.intValue() != facing.intValue())) {
                    continue;
                }
                Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (level != null && (level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean hasCamera(@NonNull Context context) {
        return hasCameraFacing(context, null);
    }

}
