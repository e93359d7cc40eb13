/*
 * Static helpers for two separate jobs: finding the Activity behind a View, and listing image file
 * paths from the media store, most recently modified first. The image listing filters by MIME type
 * through ImageFileUtils.isNotInExcludeList.
 */
package app.util2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.annotation.WorkerThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUtils {
    private static final String TAG = "AppUtils";

    public static Activity getActivity(View view) {
        if (view != null) {
            Context context = view.getContext();
            // A view's context is often a wrapper around the Activity, so the loop unwraps base
            // contexts until it meets an Activity or a context that is not a wrapper; the result
            // is null when none is found or the view is null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    @WorkerThread
    public static List<String> getMediaImagePaths(Context context, ArrayList<String> excludeMimeTypes) {
        List<String> photoPaths = new ArrayList<>();
        Set<String> filePathSet = new HashSet<>();
        try {
            ContentResolver cr = context.getContentResolver();
            // Only the file path and MIME type columns are fetched, sorted newest-modified first;
            // try-with-resources closes the cursor even when a row throws.
            try (Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                    null,
                    null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC"
            )) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Column indexes are looked up once, before the loop, since they are the
                        // same for every row.
                        final int dataCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        final int mimeTypeCol = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                        do {
                            String photoPath = cursor.getString(dataCol);
                            String mimeType = cursor.getString(mimeTypeCol);
                            File file = new File(photoPath);
                            // Rows whose file no longer exists are skipped, and the set drops
                            // repeated paths while the list keeps the cursor's order.
                            if (file.exists() && !filePathSet.contains(photoPath)) {
                                // In a do-while, continue jumps to the while condition, so
                                // moveToNext still advances past an excluded row.
                                if (!ImageFileUtils.isNotInExcludeList(mimeType, excludeMimeTypes)) {
                                    continue;
                                }
                                photoPaths.add(photoPath);
                                filePathSet.add(photoPath);
                            }
                        } while (cursor.moveToNext());
                    }

                }
            }
        } catch (Exception e) {
            // Any failure, including a missing storage permission, is only logged, and the paths
            // collected up to that point are still returned.
            Log.w(TAG, "get media image error: " + e);
        }
        return photoPaths;
    }
}
