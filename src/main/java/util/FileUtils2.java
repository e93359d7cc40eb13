/*
 * File steps for the download converters that report failure by throwing IOException rather than
 * by returning false.
 */
package util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers of the download converters.
 */
public final class FileUtils2 {

    public static void makeDirs(File dir) throws IOException {
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists, and that case must not be treated as an error.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + dir);
        }
    }

    /**
     * An existing file is replaced by an empty one.
     */
    public static void createFile(File file) throws IOException {
        // The old file is deleted first because createNewFile returns false when the name is
        // taken, and that would throw below.
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
        if (!file.createNewFile()) {
            throw new IOException("Cannot create " + file);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // A failed close is dropped so that cleanup code can call this without its own try block.
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
