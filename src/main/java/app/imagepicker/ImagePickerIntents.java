package app.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalveren.android.picturepicker.activity.PickAlbumImageActivity;

import java.io.File;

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
}
