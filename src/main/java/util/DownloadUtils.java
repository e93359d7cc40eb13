package util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * Helpers for the download converters: the file name of a response and posting to the main thread.
 */
public final class DownloadUtils {

    public static final Pattern FILENAME = Pattern.compile("filename\\*?=\"?(?:UTF-8'')?([^\";]+)\"?",
            Pattern.CASE_INSENSITIVE);

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The name from Content-Disposition, else the last segment of the url's path, else the
     * current time in milliseconds.
     */
    public static String getFileName(Response response, String url) {
        String disposition = response == null ? null : response.header("Content-Disposition");
        if (!TextUtils.isEmpty(disposition)) {
            Matcher matcher = FILENAME.matcher(disposition);
            if (matcher.find()) {
                return Uri.decode(matcher.group(1).trim());
            }
        }
        String segment = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (!TextUtils.isEmpty(segment)) {
            return segment;
        }
        return String.valueOf(System.currentTimeMillis());
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
