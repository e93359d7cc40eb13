package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalveren.android.picturepicker.activity.PickAlbumImageActivity;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.sc.android.business.react.module.imagepicker.CustomImagePickerModule;
import com.dalveren.servicepoint.SPApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.imagepicker.ReactImagePicker;
import app.offline.config.MediaFiles;
import app.router.ShadowDexFile;
import resources2.PickerIds;

/**
 * A React page takes a photo (request 100) and picks one from the album screen (request 200)
 * through the image picker module, gets them compressed, then deletes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class, shadows = ShadowDexFile.class)
public class ReactImagePickerJobTest {

    public static class Page extends Activity implements IReactHost {
        @Override
        public int getReactTag() {
            return 7;
        }

        @Override
        public Context getContext() {
            return this;
        }
    }

    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);
    private final Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
            new Class<?>[]{Promise.class}, (proxy, method, args) -> {
                answers.add(method.getName().equals("resolve") ? args[0] : method.getName());
                return null;
            });

    private JsonObject answer() throws Exception {
        Object answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            ShadowLooper.idleMainLooper();
            answer = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        return JsonParser.parseString((String) answer).getAsJsonObject();
    }

    private File compressedFile(Page page) throws Exception {
        JsonObject picked = answer();
        assertEquals(picked.toString(), 0, picked.get("status").getAsInt());
        Uri compressed = Uri.parse(picked.getAsJsonArray("imageInfoList").get(0).getAsJsonObject().get("uri").getAsString());
        return new File(MediaFiles.getCompressDir(page), compressed.getLastPathSegment());
    }

    @Test
    public void takenAndPickedPhotosAreCompressedReturnedAndDeleted() throws Exception {
        ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        react.onHostResume(page);
        CustomImagePickerModule module = new CustomImagePickerModule(react);

        module.takePhoto(7, "{\"uniqueKey\":\"order1\",\"allowCompress\":true,\"shortEdgeMaxLength\":100,\"quality\":80}", promise);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(100, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(((ReactImagePicker) module.getHelper()).cameraOutputPath);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        module.onActivityResult(page, 100, Activity.RESULT_OK, null);
        File taken = compressedFile(page);
        assertTrue(taken.exists());
        assertFalse(photo.exists());

        // The album (request 200) lists the shared storage's pictures less GIFs; the picked one is kept.
        File jpeg = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/pic.jpg");
        jpeg.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        MediaPickerTest.FakeMediaStore.ROWS.clear();
        MediaPickerTest.FakeMediaStore.ROWS.add(new Object[]{jpeg.getPath(), "image/jpeg"});
        MediaPickerTest.FakeMediaStore.ROWS.add(new Object[]{"/sdcard/anim.gif", "image/gif"});
        Robolectric.setupContentProvider(MediaPickerTest.FakeMediaStore.class, MediaStore.AUTHORITY);
        module.pickImage(7, "{\"uniqueKey\":\"order1\",\"maxCount\":2,\"allowCompress\":true}", promise);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(200, album.requestCode);
        PickAlbumImageActivity picker = Robolectric.buildActivity(PickAlbumImageActivity.class, album.intent).setup().get();
        for (int i = 0; i < 100 && picker.adapter.getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, picker.adapter.getItemCount());
        picker.adapter.onItemClick(picker.adapter, picker.recyclerView, 0);
        picker.findViewById(PickerIds.CONFIRM).performClick();
        module.onActivityResult(page, 200, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        File picked = compressedFile(page);
        assertTrue(picked.exists());
        assertTrue(jpeg.exists());

        module.deleteImage(7, "{\"uniqueKey\":\"order1\"}", promise);
        assertEquals(0, answer().get("status").getAsInt());
        assertFalse(taken.exists() || picked.exists());
    }

    @Test
    public void photoTakenWithoutCompressionIsReturnedAndKept() throws Exception {
        ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        react.onHostResume(page);
        CustomImagePickerModule module = new CustomImagePickerModule(react);

        module.takePhoto(7, "{\"uniqueKey\":\"order2\",\"allowCompress\":false}", promise);
        ShadowLooper.idleMainLooper();
        assertEquals(100, shadowOf(page).getNextStartedActivityForResult().requestCode);
        File photo = new File(((ReactImagePicker) module.getHelper()).cameraOutputPath);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        module.onActivityResult(page, 100, Activity.RESULT_OK, null);
        JsonObject taken = answer();
        assertEquals(taken.toString(), 0, taken.get("status").getAsInt());
        Uri returned = Uri.parse(taken.getAsJsonArray("imageInfoList").get(0).getAsJsonObject().get("uri").getAsString());
        assertEquals(photo.getName(), returned.getLastPathSegment());
        assertTrue(photo.exists());
    }
}
