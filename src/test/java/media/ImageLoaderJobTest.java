package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalveren.servicepoint.SPApplication;
import com.dalveren.web.activity.DefaultWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.json.ImageLoader;
import app.memory2.LruMemoryCache;
import app.router.ShadowDexFile;
import backend.BackendServer;
import home.ResIds;
import s20.WebParams;

/**
 * The app's image loader (Glide) shows a picture in a view, and the error holder when the picture
 * is missing; a web screen serves page images through the image cache loader.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderJobTest {

    /** Waits until the view shows something other than the placeholder (a shape). */
    private static Drawable await(ImageView view) throws Exception {
        for (int i = 0; i < 300 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return view.getDrawable();
    }

    @Test
    public void pictureIsShownAndAMissingOneGetsTheErrorHolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ImageView icon = new ImageView(activity);
        ImageView broken = new ImageView(activity);
        root.addView(icon, new FrameLayout.LayoutParams(40, 30));
        root.addView(broken, new FrameLayout.LayoutParams(40, 30));
        activity.setContentView(root);
        File png = new File(activity.getCacheDir(), "menu_icon.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", png);

        ImageLoader.load(png.getAbsolutePath(), icon, ResIds.menuIconPlaceholder, android.R.drawable.ic_delete);
        ImageLoader.load(new File(activity.getCacheDir(), "missing.png").getAbsolutePath(), broken,
                ResIds.menuIconPlaceholder, android.R.drawable.ic_delete);

        Drawable shown = await(icon);
        assertTrue(shown instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) shown).getBitmap().getWidth());
        Drawable error = await(broken);
        assertTrue(((BitmapDrawable) error).getBitmap().sameAs(
                ((BitmapDrawable) activity.getDrawable(android.R.drawable.ic_delete)).getBitmap()));
    }

    private static String body(WebResourceResponse response) throws Exception {
        return response.getMimeType() + " " + new String(response.getData().readAllBytes());
    }

    @Test
    @Config(application = SPApplication.class, shadows = ShadowDexFile.class)
    public void aWebPagesImageIsDownloadedOnceThenServedFromTheCache() throws Exception {
        BackendServer backend = new BackendServer().start(0);
        String[] served = {"first"};
        backend.route("/img/logo.png", r -> new BackendServer.Reply(200, null).bytes(served[0].getBytes(), "image/png"));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultWebviewActivity.class)
                    .putExtra("EXTRA_WEB_PARMA", new WebParams(backend.url() + "help", "Help", true, true, true));
            DefaultWebviewActivity page = Robolectric.buildActivity(DefaultWebviewActivity.class, intent).setup().get();
            WebView web = (WebView) page.getWebView();
            WebViewClient client = shadowOf(web).getWebViewClient();

            int cached = LruMemoryCache.getInstance().cache.size();
            assertEquals("image/png first", body(client.shouldInterceptRequest(web, backend.url() + "img/logo.png")));
            // The memory cache's 8 MiB limit counts the image's bytes.
            assertEquals(cached + "first".length(), LruMemoryCache.getInstance().cache.size());
            served[0] = "second";
            assertEquals("image/png first", body(client.shouldInterceptRequest(web, backend.url() + "img/logo.png")));
            assertNull(client.shouldInterceptRequest(web, backend.url() + "help"));
        } finally {
            backend.stop();
        }
    }
}
