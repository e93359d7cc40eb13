package app.device2;

import java.io.File;

/**
 * Files on local storage named by path.
 */
public class LocalFileStore {

    public static boolean exists(String path) {
        return FileUtils2.fileExists(FileUtils2.toFile(path));
    }

    public static boolean deleteFile(String path) {
        File file = FileUtils2.toFile(path);
        return file != null && file.delete();
    }

    /** Creates the file and its folders when missing. */
    public static boolean createFile(String path) {
        return FileUtils2.ensureFileExists(FileUtils2.toFile(path));
    }
}
