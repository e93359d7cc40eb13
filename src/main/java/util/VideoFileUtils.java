package util;

import android.content.Context;

import java.io.File;

/**
 * Where the camera writes a recording that the caller gave no file for.
 */
public final class VideoFileUtils {

    public static File createVideoFile(Context context) {
        File dir = new File(context.getCacheDir(), "camera_video");
        File file = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        FileUtils.prepareFile(file);
        return file;
    }
}
