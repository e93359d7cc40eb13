package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.dalveren.android.picturepicker.activity.PickAlbumImageActivity;
import com.dalveren.android.picturepicker.activity.PicturePreviewActivity;
import com.dalveren.android.picturepicker.widget.BGAImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.ImagePickerIntents;
import resources2.PickerIds;

/**
 * The album picker lists the device's pictures from MediaStore less the types it is told to leave
 * out and stops at max_count (the pick itself from the RN module: ReactImagePickerJobTest); the
 * preview pages the given pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPickerTest {

    /** MediaStore as the device holds it: one row per picture, its path and MIME type. */
    public static class FakeMediaStore extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private PickAlbumImageActivity open(int maxCount, ArrayList<String> notSupported, String... rows) throws Exception {
        FakeMediaStore.ROWS.clear();
        for (int i = 0; i < rows.length; i += 2) {
            File file = File.createTempFile("pic", ".img");
            FakeMediaStore.ROWS.add(new Object[]{file.getPath(), rows[i + 1]});
            rows[i] = file.getPath();
        }
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        Activity caller = Robolectric.setupActivity(Activity.class);
        Intent intent = ImagePickerIntents.createGalleryIntent(caller, maxCount);
        intent.putStringArrayListExtra("not_support_type", notSupported);
        PickAlbumImageActivity picker = Robolectric.buildActivity(PickAlbumImageActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && picker.adapter.getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return picker;
    }

    @Test
    public void excludedTypesAreHiddenAndSelectionStopsAtMaxCount() throws Exception {
        String[] rows = {null, "image/jpeg", null, "image/gif", null, "image/png"};
        PickAlbumImageActivity picker = open(1, new ArrayList<>(Collections.singletonList("image/gif")), rows);

        assertEquals(2, picker.adapter.getItemCount());
        picker.adapter.onItemClick(picker.adapter, picker.recyclerView, 0);
        picker.adapter.onItemClick(picker.adapter, picker.recyclerView, 1);

        assertEquals(Collections.singletonList(rows[0]), picker.adapter.selectedPaths);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1"));
    }

    @Test
    public void negativeMaxCountMeansNoLimitSoNoCellIsMasked() throws Exception {
        String[] rows = {null, "image/jpeg", null, "image/png"};
        PickAlbumImageActivity picker = open(-1, new ArrayList<>(), rows);
        picker.adapter.onItemClick(picker.adapter, picker.recyclerView, 0);
        shadowOf(Looper.getMainLooper()).idle();
        picker.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        picker.recyclerView.layout(0, 0, 480, 800);

        assertEquals(2, picker.recyclerView.getChildCount());
        assertEquals(View.GONE, picker.recyclerView.getChildAt(1).findViewById(PickerIds.SELECT_MASK).getVisibility());
    }

    @Test
    public void previewPagesThePicturesFromTheGivenOneAndEachZooms() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class)
                .putStringArrayListExtra("EXTRA_PREVIEW_PHOTOS", new ArrayList<>(java.util.Arrays.asList("/a.jpg", "/b.jpg")))
                .putExtra("EXTRA_CURRENT_POSITION", 1);
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, preview.adapter.getCount());
        assertEquals(1, preview.viewPager.getCurrentItem());
        BGAImageView page = (BGAImageView) preview.viewPager.getChildAt(0);
        assertEquals(android.widget.ImageView.ScaleType.MATRIX, page.getScaleType());
    }
}
