/*
 * Drives CustomImagePickerModule as a React page would. A host activity is resumed into a
 * ReactApplicationContext, and takePhoto starts the camera for a result. The test writes a 400×300
 * JPEG where the module expects the camera output, and onActivityResult hands that photo back. The
 * module answers through a Promise proxy that queues what it receives, and answer() parses that as
 * JSON. The test checks status 0, that a compressed copy exists and the original is gone, and that
 * deleteImage with the same uniqueKey removes the copy.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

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

/** A React page takes a photo through the image picker module (request 100), gets it compressed, then deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class, shadows = ShadowDexFile.class)
public class ReactImagePickerJobTest {

    /**
     * Reports react tag 7, the same tag the test passes to takePhoto and deleteImage.
     */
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

    /**
     * Two answers are expected; add throws if the queue of 4 is ever full.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);
    /**
     * resolve records its first argument; any other method, such as reject, records only its name.
     * answer() then fails when that name is not a JSON object.
     */
    private final Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
            new Class<?>[]{Promise.class}, (proxy, method, args) -> {
                answers.add(method.getName().equals("resolve") ? args[0] : method.getName());
                return null;
            });

    private JsonObject answer() throws Exception {
        Object answer = null;
        // Idles the main looper between 50 ms waits, up to 100 rounds, so answers from posted work
        // arrive. If nothing arrives, the null answer makes the parse fail.
        for (int i = 0; i < 100 && answer == null; i++) {
            ShadowLooper.idleMainLooper();
            answer = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        return JsonParser.parseString((String) answer).getAsJsonObject();
    }

    @Test
    public void takenPhotoIsCompressedReturnedAndDeleted() throws Exception {
        ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        react.onHostResume(page);
        CustomImagePickerModule module = new CustomImagePickerModule(react);

        // allowCompress with shortEdgeMaxLength 100 and quality 80 asks for a compressed copy.
        // uniqueKey order1 ties it to the later deleteImage call.
        module.takePhoto(7, "{\"uniqueKey\":\"order1\",\"allowCompress\":true,\"shortEdgeMaxLength\":100,\"quality\":80}", promise);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(100, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The helper holds the output path it gave the camera; writing a real JPEG there plays the
        // camera's part.
        File photo = new File(((ReactImagePicker) module.getHelper()).cameraOutputPath);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        module.onActivityResult(page, 100, Activity.RESULT_OK, null);
        JsonObject picked = answer();
        assertEquals(picked.toString(), 0, picked.get("status").getAsInt());
        Uri compressed = Uri.parse(picked.getAsJsonArray("imageInfoList").get(0).getAsJsonObject().get("uri").getAsString());
        File compressedFile = new File(MediaFiles.getCompressDir(page), compressed.getLastPathSegment());
        assertTrue(compressedFile.exists());
        assertFalse(photo.exists());

        module.deleteImage(7, "{\"uniqueKey\":\"order1\"}", promise);
        assertEquals(0, answer().get("status").getAsInt());
        assertFalse(compressedFile.exists());
    }
}
