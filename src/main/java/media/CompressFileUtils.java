/*
 * Builds output paths for compressed media in a "media_compress" folder under the app's external
 * Movies directory, creating that folder when needed. buildCompressedPath drops the source name's
 * last extension, adds "_compress_", the current time in milliseconds and the new extension, then
 * passes the result to ensureDirectory. Empty input, no Movies directory or a failed folder
 * creation gives null.
 */
package media;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;

public final class CompressFileUtils {

     public static String buildMp4Path(Context context, @NonNull String originFilePath) {
        return buildCompressedPath(context, originFilePath, "mp4");
    }

     public static String buildCompressedPath(Context context, @NonNull String originFilePath, @NonNull String extension) {
        String path = null;
        if(originFilePath != null && !originFilePath.isEmpty()) {
            File moviesDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if(moviesDir == null) {
                return null;
            }
            String dirPath = moviesDir.getPath() + File.separator + "media_compress";
            File oldFile = new File(originFilePath);
            String oldFileName = oldFile.getName();
            // Only the last dot is cut, so "clip.v2.mov" becomes "clip.v2"; a name without a dot
            // is kept whole.
            int idx = oldFileName.lastIndexOf(".");
            if(idx >= 0) {
                oldFileName = oldFileName.substring(0 , idx);
            }
            File newFile = ensureDirectory(dirPath , oldFileName + "_compress_" + System.currentTimeMillis() + "." + extension );
            if(newFile != null) {
                path = newFile.getPath();
            }
        }
        return path;
    }

    public static File ensureDirectory(@NonNull String dirpath, @NonNull String filename) {
        File dir = new File(dirpath);
        // An existing directory skips mkdirs; null comes only when the directory is missing and
        // cannot be created.
        if((!dir.exists()) && (!dir.mkdirs())) {
            CompressLog.error("CompressFileUtils" , "Failed to create directory.");
            return null;
        } else {
            return new File(dir.getPath() + File.separator + filename);
        }
    }
}
