/*
 * Pools Android Image objects up to the cap given to the base pool; recycling closes the image
 * whatever the remove flag says.
 */
package image.pool;

import android.media.Image;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.KITKAT)
public class ImagePool extends ObjectPool<Image> {

    public ImagePool(int maxImage) {
        super(maxImage, Image.class);
    }

    @Override
    public void recycle(@NonNull Image object, boolean remove) {
        // Any exception thrown by close is caught here and not passed to the caller.
        try {
            object.close();
        } catch (Exception ignore) {
            // no op
        }
    }
}
