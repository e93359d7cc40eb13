/*
 * Draws one bitmap asset, found through the layer model's reference id, at a size scaled by the
 * device density. A color filter can be attached at runtime through a value callback, and it is
 * applied to a shared paint on each draw. Bounds use the same scaled size, mapped through the
 * layer's bounds matrix.
 */
package app.anim.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lottie.LottieDrawable;
import lottie.LottieProperty;
import com.airbnb.lottie.animation.LPaint;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.LottieValueCallback;

public class ImageLayer extends BaseLayer {

    /**
     * Anti-aliasing and bitmap filtering keep a scaled bitmap smooth; the paint is reused on every
     * draw.
     */
    public final Paint paint = new LPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Rect src = new Rect();
    public final Rect dst = new Rect();

    /**
     * Null until a COLOR_FILTER callback is registered; set back to null when that callback is
     * removed.
     */
    @Nullable
    public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public ImageLayer (LottieDrawable lottieDrawable, Layer layerModel) {
        super(lottieDrawable, layerModel);
    }

    @Nullable
    public final Bitmap loadBitmap() {
        // The layer's reference id is used as the key for the drawable's image lookup; the result
        // may be null when no such image is available.
        String filePath = layerModel.getRefId();
        return lottieDrawable.getImageAsset(filePath);
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        // Only COLOR_FILTER is handled here; every other property is left to the base class.
        if (property == LottieProperty.COLOR_FILTER) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ValueCallbackKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback);
            }
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        // With no bitmap, outBounds keeps whatever the super call wrote.
        Bitmap bitmap = loadBitmap();
        if (bitmap != null) {
            // The size matches the one drawLayer uses, so the bounds and the drawn area agree
            // before the matrix maps them.
            outBounds.set(0, 0, bitmap.getWidth() * Utils.dpScale(), bitmap.getHeight() * Utils.dpScale());
            boundsMatrix.mapRect(outBounds);
        }
    }

    @Override
    public void drawLayer(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        Bitmap bitmap = loadBitmap();
        // A recycled bitmap can't be drawn, so the layer draws nothing instead of failing.
        if(bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float scale = Utils.dpScale();
        // The paint takes the parent's alpha unchanged; this layer adds no opacity of its own
        // here.
        paint.setAlpha(parentAlpha);
        // With no filter animation the paint's filter is left as it is.
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        canvas.save();
        canvas.concat(parentMatrix);
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The source is the whole bitmap and the destination is scaled, with the result truncated
        // to whole pixels. For example, a 101×50 bitmap at scale 1.5 gives 151×75, because 151.5
        // is truncated.
        dst.set(0, 0, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
        canvas.drawBitmap(bitmap, src, dst, paint);
        canvas.restore();
    }
}
