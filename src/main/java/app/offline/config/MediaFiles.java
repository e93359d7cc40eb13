/*
 * Holds media and file helpers. downloadFile streams an HTTP response into a content Uri, using a
 * shared OkHttp client and the WebView's cookies. getDownloadImageUri and getDownloadUri pick that
 * target Uri along with a display path, so the usual order is: get the Uri first, then download
 * into it. The other helpers read a Uri's name, size and MIME type, create cache folders, check
 * image extensions, build a file-picker Intent and test the current mode from ModeRegistry.
 */
package app.offline.config;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.json.AppUtils;
import app.json.FileUtils2;
import app.util2.ImageFileUtils;
import logcore.Logger2;
import mode.ModeRegistry;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MediaFiles {
    /**
     * Reports the result of downloadFile. It is called on OkHttp's callback thread, not on the
     * caller's thread.
     */
    public static interface DownloadCallback {
        void onSuccess();

        /**
         * code is -1 for network or write errors, and otherwise the HTTP status of a response that
         * did not succeed.
         */
        void onError(int code, String message, Exception e);
    }

    /**
     * Created once from the app context when the class loads, and shared by every download.
     */
    public static OkHttpClient httpClient = OkHttpClientProvider.createClient(AppUtils.getAppContext());


    /**
     * 获取一个表示异常的具体含义的错误信息，便于分清异常的，同一目的
     *
     * @param throwable 异常实例
     * @return 异常崩溃的地方，通过解析堆栈即可定位
     */
    public static String describeThrowable(Throwable throwable) {
        StringBuilder sbData = new StringBuilder();
        // A null throwable gives a fixed placeholder text instead of throwing.
        if (throwable == null) {
            sbData.append("throwable info is empty");
        } else {
            if (TextUtils.isEmpty(throwable.getMessage())) {
                //没有异常信息，取异常的几个堆栈生成
                sbData.append(throwable.getClass().getSimpleName())
                        .append("\n");
                final StackTraceElement[] msgEle = throwable.getStackTrace();
                // When there is no message, the text is the simple class name plus at most the top
                // 3 stack frames, one per line, so the origin can still be found.
                int maxStackLine = Math.min(msgEle.length,
                        3);
                for (int i = 0; i < maxStackLine; i++) {
                    sbData.append(msgEle[i])
                            .append("\n");
                }
            } else {
                //有异常信息，就用异常信息来统计
                sbData.append(throwable.getMessage());
            }
        }
        return sbData.toString();
    }

    public static void downloadFile(Context context, String url, Uri uri, DownloadCallback callback) throws Exception {
        Request.Builder builder = new Request.Builder()
                .url(url);
        // 配置Cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // The WebView's cookies for this URL are sent with the request, so the download shares the
        // logged-in web session. The log shows only whether a cookie exists, never its value.
        String cookie = cookieManager.getCookie(url);
        Logger2.error("REACT_BUSINESS_TAG", "downloadFileAsync() Cookie:" + (TextUtils.isEmpty(cookie) ? "empty" : "***"));
        if (!TextUtils.isEmpty(cookie)) {
            builder.addHeader("cookie", cookie);
        }

        // enqueue returns at once, and the result arrives only through callback. Exceptions
        // declared on this method do not cover failures during the transfer.
        httpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.error("REACT_BUSINESS_TAG", "downloadFileAsync() error", e);
                if (callback != null) {
                    callback.onError(-1, e == null ? "" : e.getMessage(), e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A response that did not succeed is closed here, because this path returns before
                // the finally block below.
                if (!response.isSuccessful()) {
                    Logger2.error("REACT_BUSINESS_TAG", "downloadFileAsync() fail");
                    if (callback != null) {
                        callback.onError(response.code(), response.message(), new Exception(response.message()));
                    }
                    response.close();
                    return;
                }
                //将response body字节流转2文件
                ParcelFileDescriptor pfd = null;
                FileOutputStream outputStream = null;
                try {
                    // The app context's ContentResolver opens the Uri in write mode. The whole
                    // body is read into memory by bytes() before it is written.
                    pfd = AppUtils.getAppContext().getContentResolver().
                            openFileDescriptor(uri, "w");
                    outputStream = new FileOutputStream(pfd.getFileDescriptor());
                    outputStream.write(response.body().bytes());
                } catch (IOException e) {
                    Logger2.error("REACT_BUSINESS_TAG", "downloadFileAsync() write error", e);
                    if (callback != null) {
                        callback.onError(-1, e.getMessage(), e);
                    }
                    // The finally block still runs before this return, so the response and the
                    // stream are closed even after a write error.
                    return;
                } finally {
                    response.close();
                    try {
                        // Closing the FileOutputStream also closes the file descriptor it wraps.
                        // pfd is closed on its own only when the stream was never created.
                        if (outputStream != null) {
                            outputStream.close();
                        } else if (pfd != null) {
                            pfd.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
                // onSuccess fires only after the body is written and every resource is closed.
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 获取下载图片用的Uri
     *
     * @param context     上下文
     * @param relativeDir 相对路径名
     * @param fileName    文件名
     * @return 下载图片的文件路径
     * @throws Exception 抛出异常
     */
    public static Pair<Uri, String> getDownloadImageUri(Context context, String relativeDir, String fileName) throws Exception {
        Uri fileUri = null;
        String filePath = "";
        //下载地址用的uri/url
        //注意，Environment.isExternalStorageLegacy()是从Android 10以上才有这个方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger2.info("REACT_BUSINESS_TAG", "Environment.isExternalStorageLegacy():" + Environment.isExternalStorageLegacy());
        }
        // Emulated shared storage inserts a MediaStore image row. Otherwise the file goes to
        // app-private storage under filesDir/Download/Image/relativeDir.
        if (Environment.isExternalStorageEmulated()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            // From API 29 the folder is given as RELATIVE_PATH, such as
            // Pictures/ServicePoint/orders/. Below that, the public folder is created here and its
            // absolute file path goes into the DATA column.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //Android 10 以上
                values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES
                                + File.separator + "ServicePoint" + File.separator + relativeDir + File.separator);
            } else {
                //Android 10 以下
                File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ServicePoint" + File.separator + relativeDir);
                if (!directory.exists()) {
                    // The result of mkdirs is ignored here, unlike the private-storage branch,
                    // which throws.
                    directory.mkdirs();
                }
                Logger2.info("REACT_BUSINESS_TAG", "fileDir:" + directory.getAbsolutePath());
                File storePath = new File(directory, fileName);
                values.put(MediaStore.MediaColumns.DATA, storePath.getAbsolutePath());
            }
            // insert may return null. The null Uri is then returned as is and shows as "uri is
            // null" in the log.
            fileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The display path is built as a fixed string, not read from the provider: relativeDir
            // "orders" and fileName "a.jpg" give /sdcard/Pictures/ServicePoint/orders/a.jpg.
            filePath = "/sdcard/Pictures/ServicePoint/" + relativeDir + "/" + fileName;
        } else {
            File file = new File(context.getFilesDir(), "Download" + File.separator
                    + "Image");
            file = new File(file, relativeDir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    throw new Exception(file.getAbsolutePath() + " mkdirs() fail");
                }
            }
            File storePath = new File(file, fileName);
            // For the private file, the Uri comes from ImageFileUtils and the path is the real
            // absolute path.
            fileUri = ImageFileUtils.getFileUri(context, storePath);
            filePath = storePath.getAbsolutePath();
        }
        if (TextUtils.isEmpty(filePath) && fileUri != null) {
            filePath = fileUri.toString();
        }
        Logger2.info("REACT_BUSINESS_TAG", "getDownloadImgUri() uri:" + (fileUri == null ? "uri is null" : fileUri.toString())
                + " filePath:" + filePath);
        return new Pair<>(fileUri, filePath);
    }

    /**
     * 获取下载文件用的Uri
     *
     * @param context     上下文
     * @param relativeDir 相对路径名
     * @param fileName    文件名
     * @return 下载文件的文件路径
     * @throws Exception 抛出异常
     */
    public static Pair<Uri, String> getDownloadUri(Context context, String relativeDir, String fileName) throws Exception {
        Uri fileUri = null;
        //下载地址用的uri/url
        String filePath = "";
        //注意，Environment.isExternalStorageLegacy()是从Android 10以上才有这个方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger2.info("REACT_BUSINESS_TAG", "Environment.isExternalStorageLegacy():" + Environment.isExternalStorageLegacy());
        }
        // This mirrors getDownloadImageUri, but under the Downloads folders. Only API 29 and above
        // inserts a MediaStore row, into Downloads and with no MIME type. Below that, the Uri
        // comes straight from the file.
        if (Environment.isExternalStorageEmulated()) {
            ContentValues values = new ContentValues();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //Android 10 以上
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "ServicePoint" + File.separator + relativeDir + File.separator);
                fileUri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                filePath = "/sdcard/Download/ServicePoint/" + relativeDir + "/" + fileName;
            } else {
                //Android 10 以下
                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File directory = new File(downloadDir, "ServicePoint" + File.separator + relativeDir);
                if (!directory.exists()) {
                    boolean result = directory.mkdirs();
                    // Here a failed mkdirs throws, so the caller never receives a Uri for a folder
                    // that does not exist.
                    if (!result) {
                        throw new Exception(directory.getAbsolutePath() + " mkdirs() fail");
                    }
                }
                File storePath = new File(directory, fileName);
                fileUri = ImageFileUtils.getFileUri(context, storePath);
                filePath = "/sdcard/Download/ServicePoint/" + relativeDir + "/" + fileName;
            }
        } else {
            File file = new File(context.getFilesDir(), "Download");
            file = new File(file, relativeDir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    throw new Exception(file.getAbsolutePath() + " mkdirs() fail");
                }
            }
            File storePath = new File(file, fileName);
            fileUri = ImageFileUtils.getFileUri(context, storePath);
            filePath = storePath.getAbsolutePath();
        }
        if (TextUtils.isEmpty(filePath) && fileUri != null) {
            filePath = fileUri.toString();
        }
        Logger2.info("REACT_BUSINESS_TAG", "getDownloadUri() uri:" + (fileUri == null ? "uri is null" : fileUri.toString())
                + " filePath:" + filePath);
        return new Pair<>(fileUri, filePath);
    }

    public static Pair<String, Long> getFileNameAndSize(Context context, Uri fileUri) {
        // A provider that returns no cursor, or a cursor with no rows, gives null. Callers must
        // check for it.
        Cursor returnCursor = context.getContentResolver().query(fileUri, null, null, null, null);
        if (returnCursor == null) {
            return null;
        }
        try {
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            if (!returnCursor.moveToFirst()) {
                return null;
            }
            String name = returnCursor.getString(nameIndex);
            long size = returnCursor.getLong(sizeIndex);
            return new Pair<>(name, size);
        } finally {
            // The finally block closes the cursor on every path, including the early return for no
            // rows.
            returnCursor.close();
        }
    }

    public static File getCompressDir(Context context) {
        // Creates the Compress folder under the picture cache on demand. The mkdirs result is not
        // checked.
        File dir = new File(ImageFileUtils.getPictureCacheDir(context), "Compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCameraDir(Context context) {
        // Same as getCompressDir, but for the Camera subfolder.
        File dir = new File(ImageFileUtils.getPictureCacheDir(context), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isImageFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String fileType = FileUtils2.getExtension(fileName);
        if (TextUtils.isEmpty(fileType)) {
            return false;
        }
        // The extension match ignores case, so "photo.PNG" is true. "doc.pdf", a name with no
        // extension, and an empty name are false.
        if (fileType.equalsIgnoreCase("jpeg") ||
                fileType.equalsIgnoreCase("jpg") ||
                fileType.equalsIgnoreCase("png") ||
                fileType.equalsIgnoreCase("gif") ||
                fileType.equalsIgnoreCase("webp")) {
            return true;
        }
        return false;
    }

    public static Intent createPickerIntent(Context context, List<String> mimeTypeList, boolean isMultiSelectionEnabled) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        StringBuilder sb = new StringBuilder();
        List<String> validTypes = new ArrayList<>();
        if (mimeTypeList != null && !mimeTypeList.isEmpty()) {
            int size = mimeTypeList.size();
            for (int i = 0; i < size; i++) {
                String mimeType = mimeTypeList.get(i);
                // Only non-empty types that contain "/" are kept. Kept types are joined with ";",
                // and are also collected for EXTRA_MIME_TYPES.
                if (!TextUtils.isEmpty(mimeType) && mimeType.indexOf("/") != -1) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append(";");
                    }
                    sb.append(mimeType);
                    validTypes.add(mimeType);
                }
            }
        } else {
            sb.append("*/*");
        }
        if (validTypes.size() > 1) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, validTypes.toArray(new String[0]));
        } else {
            intent.setType(sb.toString());
        }
        Logger2.info("REACT_BUSINESS_TAG", "intent.getType():" + intent.getType());
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to Uris that can be opened as streams.
        // EXTRA_ALLOW_MULTIPLE passes on the multi-select choice.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiSelectionEnabled);
        return intent;
    }

    public static String getMimeType(Context context, Uri fileUri) {
        // The ContentResolver may return null when the provider does not know the type.
        return context.getContentResolver().getType(fileUri);
    }

    public static boolean isCipherLabDevice() {
        // True only when the current mode number is 15.
        return 15 == ModeRegistry.getMode(ModeRegistry.getCurrent());
    }

    public static boolean isNewlandDevice() {
        // True only when the current mode number is 14.
        return 14 == ModeRegistry.getMode(ModeRegistry.getCurrent());
    }

    public static boolean isPdaDevice() {
        // 0 和 100 不算有效模式
        int mode = ModeRegistry.getMode(ModeRegistry.getCurrent());
        // Every mode other than these two counts, so modes 14 and 15 also make this true.
        return mode != 0 && mode != 100;
    }
}
