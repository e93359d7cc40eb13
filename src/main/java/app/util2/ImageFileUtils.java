/*
 * Static helpers that read images through content URIs, shrink them and write JPEG files into
 * cache folders. scaleImageToFile reads only the image size from one stream and closes it. It then
 * picks a power-of-two divisor from the shorter side, has Glide decode a smaller bitmap, and hands
 * that to saveBitmap. compressImage instead decodes the full bitmap and lowers JPEG quality step
 * by step until the encoded bytes fit a kilobyte budget. The cache paths all start from
 * getCacheRootDir.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageFileUtils {
    public static void scaleImageToFile(Context context,
                                        String uriPath,
                                        File outFile,
                                        @IntRange(from = 1L) int maxPixelSize,
                                        @IntRange(from = 0L, to = 100L) int quality) throws Exception {
        // The bounds pass uses up this stream, so it is closed here and Glide loads the URI again
        // on its own.
        InputStream is = openUriStream(context, uriPath);
        BitmapFactory.Options option = decodeBounds(is);
        closeQuietly(is);
        // Only the shorter side is bounded, so the longer side may still be larger than
        // maxPixelSize.
        int bitmapSize = Math.min(option.outHeight, option.outWidth);
        // For a shorter side of 3000 and a maxPixelSize of 1000, the loop goes 3000 to 1500
        // (sample 2), then to 750 (sample 4), and stops.
        int sampleIndex = 1;
        while (bitmapSize > maxPixelSize) {
            bitmapSize /= 2;
            sampleIndex *= 2;
        }
        // The request asks for the full source size, and sizeMultiplier scales that by
        // 1/sampleIndex. Memory and disk caches are skipped, so each call decodes again. get()
        // blocks the calling thread until decoding ends.
        Bitmap bitmap = Glide.with(context)
                .asBitmap()
                .load(uriPath)
                .apply(RequestOptions.skipMemoryCacheOf(true).diskCacheStrategy(DiskCacheStrategy.NONE).sizeMultiplier(1F / sampleIndex))
                .submit(option.outWidth, option.outHeight)
                .get();
        saveBitmap(bitmap, outFile, quality);
    }

    /**
     * Returns the number of rows the content resolver reports as deleted for the parsed URI and
     * selection.
     */
    public static int deleteUriWithSelection(@NonNull Context context,
                                             @NonNull String uri,
                                             @Nullable String selection,
                                             @Nullable String[] selectionArgs) {
        Uri contentUri = Uri.parse(uri);
        return context.getContentResolver().delete(contentUri, selection, selectionArgs);
    }

    public static int deleteUri(@NonNull Context context, @NonNull String uri) {
        return deleteUriWithSelection(context, uri, null, null);
    }

    /**
     * Below Android N, the external cache is used when storage is mounted or not removable. From N
     * on, and otherwise, the internal cache is used.
     */
    public static File getCacheRootDir(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N &&
                (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        || !Environment.isExternalStorageRemovable())
        ) {
            return context.getExternalCacheDir();
        }
        return context.getCacheDir();
    }

    public static File getPictureCacheDir(Context context) {
        String rootDir = getCacheRootDir(context) + File.separator + "picture_picker_cache" + File.separator;
        File rootDirFile = new File(rootDir);
        if (!rootDirFile.exists()) {
            rootDirFile.mkdirs();
        }
        return rootDirFile;
    }

    /**
     * The file name is the current time in milliseconds, placed under the picture cache folder,
     * which is created if it is missing.
     */
    public static String newPictureCachePath(Context context) {
        return getPictureCacheDir(context).getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static File getCompressCacheDir(Context context) {
        String rootDir = getCacheRootDir(context) + File.separator + "picture_picker_compress" + File.separator;
        File rootDirFile = new File(rootDir);
        if (!rootDirFile.exists()) {
            rootDirFile.mkdirs();
        }
        return rootDirFile;
    }

    public static String newCompressFilePath(Context context) {
        return getCompressCacheDir(context) + File.separator + System.currentTimeMillis() + ".jpg";
    }

    /**
     * maxSize is in kilobytes, and perCompressValue is how many JPEG quality points each retry
     * drops.
     */
    public static File compressImage(Context context,
                                     String uriPath,
                                     String outPath,
                                     @IntRange(from = 1) int maxSize,
                                     @IntRange(from = 1, to = 100) int perCompressValue) throws IOException {
        // Values outside 1 to 100 fall back to a step of 10.
        if (perCompressValue < 1 || perCompressValue > 100) {
            perCompressValue = 10;
        }
        InputStream is = openUriStream(context, uriPath);
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        closeQuietly(is);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // With maxSize 200 the budget is 204800 bytes. Quality tries 100, 90, 80 and so on, and
        // stops at the first encoding that fits or after quality 0 has been tried. The last
        // encoding is kept even if it is still over budget.
        int value = 100;
        int maxByteSize = maxSize * 1024;
        do {
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, value, os);
            value -= perCompressValue;
        } while (os.size() > maxByteSize && value >= 0);
        // An empty or null outPath gets a new time-based name in the compress folder.
        if (TextUtils.isEmpty(outPath)) {
            outPath = newCompressFilePath(context);
        }
        File outFile = new File(outPath);
        if (!ensureDirExists(outFile.getParentFile())) {
            throw new IOException("Create file parent dir failed");
        }
        FileOutputStream fos = new FileOutputStream(outFile);
        try {
            os.writeTo(fos);
        } finally {
            closeQuietly(os);
            closeQuietly(fos);
        }
        return outFile;
    }

    /**
     * outSize is passed on as the pixel bound on the shorter side, not as a byte size, and quality
     * is passed straight to the JPEG encoder.
     */
    public static File compressImageToPath(Context context,
                                           String uriPath,
                                           String outPath,
                                           @IntRange(from = 1) int outSize,
                                           @IntRange(from = 0L, to = 100L) int quality) throws Exception {
        if (TextUtils.isEmpty(outPath)) {
            outPath = newCompressFilePath(context);
        }
        File outFile = new File(outPath);
        scaleImageToFile(context, uriPath, outFile, outSize, quality);
        return outFile;
    }

    public static InputStream openUriStream(Context context, String uriPath) throws FileNotFoundException {
        Uri uri = Uri.parse(uriPath);
        return context.getContentResolver().openInputStream(uri);
    }

    /**
     * Below N, a plain file URI is returned. From N on, FileProvider is used with the package name
     * as authority, and it throws if the file is not under a path configured for that provider.
     */
    public static Uri getFileUri(Context applicationContext, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        String authority = applicationContext.getPackageName();
        return FileProvider.getUriForFile(applicationContext, authority, file);
    }

    /**
     * With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without allocating
     * pixels.
     */
    public static BitmapFactory.Options decodeBounds(InputStream is) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, option);
        return option;
    }

    public static boolean saveBitmap(Bitmap bitmap,
                                     File outFile,
                                     int quality) throws IOException {
        // A null bitmap or target gives false instead of an exception.
        if (null == bitmap || null == outFile) {
            return false;
        }
        // Quality outside 0 to 100 is replaced with 100.
        if (quality < 0 || quality > 100) {
            quality = 100;
        }
        FileOutputStream os = null;
        try {
            if (!ensureDirExists(outFile.getParentFile())) {
                throw new IOException("Create file parent dir failed");
            }
            os = new FileOutputStream(outFile);
            // Returns the encoder's own success flag, and the finally block closes the stream
            // after it.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } catch (IOException e) {
            throw e;
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * A null or empty exclude list, or an empty mimeType, counts as allowed. Otherwise the type is
     * allowed only if it is absent from the list.
     */
    public static boolean isNotInExcludeList(String mimeType, ArrayList<String> mimeTypes) {
        if (mimeTypes == null || mimeTypes.isEmpty()) {
            return true;
        }
        if (TextUtils.isEmpty(mimeType)) {
            return true;
        }
        return !mimeTypes.contains(mimeType);
    }

    /**
     * Null is ignored and close failures are swallowed, so this can run inside finally blocks
     * without hiding an earlier exception.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    public static boolean ensureDirExists(File dir) {
        // An existing directory returns true at once. Otherwise mkdirs decides, which fails if a
        // plain file already holds that path.
        return (dir.exists() && dir.isDirectory()) || dir.mkdirs();
    }
}
