package media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalveren.android.picturepicker.activity.PickAlbumImageActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.util2.ImageFileUtils;

/**
 * The intents of the image picker: the system camera writing to a given file, or the album grid
 * (PickAlbumImageActivity) allowing up to maxCount pictures.
 */
public final class ImagePickerIntents {

    private ImagePickerIntents() {
    }

    public static Intent createCameraIntent(Activity activity, String outputPath) {
        Uri output = ImageFileUtils.getFileUri(activity, new File(outputPath));
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
    }

    public static Intent createGalleryIntent(Activity activity, int maxCount) {
        return new Intent(activity, PickAlbumImageActivity.class).putExtra("max_count", maxCount);
    }

    /**
     * Writes the picture at uri to outputPath as a JPEG: its shorter side shrunk (by halves) to at
     * most shortEdgeMaxLength, at the given quality (0 or less: 100), then, if maxSize (KB) is set,
     * re-encoded until it fits.
     */
    public static void compressImage(Context context, String uri, String outputPath,
            int shortEdgeMaxLength, int quality, int maxSize) throws Exception {
        InputStream bounds = ImageFileUtils.openUriStream(context, uri);
        BitmapFactory.Options options = ImageFileUtils.decodeBounds(bounds);
        ImageFileUtils.closeQuietly(bounds);
        int shortEdge = Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        while (shortEdgeMaxLength > 0 && shortEdge / sample > shortEdgeMaxLength) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        InputStream in = ImageFileUtils.openUriStream(context, uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, decode);
        ImageFileUtils.closeQuietly(in);
        File out = new File(outputPath);
        if (!ImageFileUtils.ensureDirExists(out.getParentFile())
                || !ImageFileUtils.saveBitmap(bitmap, out, quality > 0 ? quality : 100)) {
            throw new IOException("compress image failed: " + uri);
        }
        if (maxSize > 0) {
            ImageFileUtils.compressImage(context, ImageFileUtils.getFileUri(context, out).toString(), outputPath, maxSize, 10);
        }
    }
}
