package util;

import java.io.File;
import java.io.IOException;

/**
 * File chores of the media code: delete a file by path, and make an empty file ready to be
 * written (its folder made, an older file of that name removed).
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
}
