/*
 * Turns a GIF decoder into a bitmap resource. Each decode call advances the decoder with
 * getNextFrame and wraps the returned frame with the pool, ignoring the requested size and
 * options.
 */
package app.gif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.cache3.Options;
import app.cache3.ResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class GifFrameBitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
    public final BitmapPool bitmapPool;

    public GifFrameBitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull GifDecoder source, int width, int height, @NonNull Options options) {
        Bitmap bitmap = source.getNextFrame();
        // BitmapResource.obtain gives null when the decoder has no frame bitmap.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public boolean handles(@NonNull GifDecoder source, @NonNull Options options) {
        return true;
    }
}
