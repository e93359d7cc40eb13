/*
 * Writes a blank 40×30 PNG into the activity's cache directory. It asks ImageLoader to load that
 * file into one 40×30 view, and a path that does not exist into another. Both loads use
 * ResIds.menuIconPlaceholder and android's ic_delete as their last two arguments. The loads
 * complete asynchronously, so await polls each view until it holds a bitmap. The test then checks
 * that the first view shows a bitmap 40 pixels wide, and that the second view's bitmap matches
 * ic_delete pixel for pixel.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.json.ImageLoader;
import home.ResIds;

/** The app's image loader (Glide) shows a picture in a view, and the error holder when the picture is missing. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderJobTest {

    /** Waits until the view shows something other than the placeholder (a shape). */
    private static Drawable await(ImageView view) throws Exception {
        // Polls up to 300 rounds of 50 ms, about 15 s, and idles the main looper each round so
        // posted results reach the view. On timeout it returns whatever the view holds, so the
        // caller's assertions fail instead of hanging.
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
}
