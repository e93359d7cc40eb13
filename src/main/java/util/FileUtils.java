package util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * File chores of the media code: delete a file by path, and make an empty file ready to be
 * written (its folder made, an older file of that name removed); the camera functions' output
 * files (a new one per capture, named by time, and the thumbnail beside it).
 */
public final class FileUtils {

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static boolean prepareFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A new empty file in storageDir, or in the app's cache folder when storageDir is not set.
     */
    public static File createFile(Context context, String storageDir) {
        File dir = storageDir == null ? context.getCacheDir() : new File(storageDir);
        File file = new File(dir, String.valueOf(System.currentTimeMillis()));
        prepareFile(file);
        return file;
    }

    public static File createThumbFile(File originalFile) {
        return new File(originalFile.getParentFile(), "thumb_" + originalFile.getName());
    }
}
