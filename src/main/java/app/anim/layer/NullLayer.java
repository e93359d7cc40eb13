/*
 * A layer that draws nothing and reports empty bounds, useful only for the transform it passes on
 * to layers parented to it.
 */
package app.anim.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.Layer;

public class NullLayer extends BaseLayer {
    public NullLayer (LottieDrawable lottieDrawable, Layer layerModel) {
        super(lottieDrawable, layerModel);
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // no-op
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        // The super call still runs first, and then its result is replaced with an empty rectangle
        // at the origin.
        outBounds.set(0, 0, 0, 0);
    }
}
