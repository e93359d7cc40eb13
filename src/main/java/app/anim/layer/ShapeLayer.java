/*
 * Draws a layer as one solid-colored rectangle, sized by the model's solid width and height, and
 * reports its bounds. drawLayer folds the color's own alpha, the transform opacity and the
 * caller's alpha into the shared paint, then maps the rectangle's corners through the matrix and
 * fills the resulting quad. addValueCallback can install a color filter that later draws apply to
 * that paint.
 */
package app.anim.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import lottie.LottieDrawable;
import lottie.LottieProperty;
import com.airbnb.lottie.animation.LPaint;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.value.LottieValueCallback;

public class ShapeLayer extends BaseLayer {

    public final RectF rect = new RectF();
    public final Paint paint = new LPaint();
    public final Layer layerModel;
    /**
     * Holds the four corners as x,y pairs and is reused on every draw, so no array is allocated
     * per frame.
     */
    public final float[] points = new float[8];
    public final Path path;

    /**
     * Only addValueCallback sets or clears this; while it is null, drawLayer leaves the paint's
     * filter untouched.
     */
    @Nullable
    public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public ShapeLayer(LottieDrawable lottieDrawable, Layer layerModel) {
        super(lottieDrawable, layerModel);
        path = new Path();

        this.layerModel = layerModel;
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(layerModel.getSolidColor());
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix matrix, int alpha) {
        int color = layerModel.getSolidColor();
        int colorAlpha = Color.alpha(color);
        // A fully transparent solid color draws nothing, and the method returns before touching
        // the paint.
        if (colorAlpha == 0) {
            return;
        }
        float alphaPercent = colorAlpha / 255f;
        Integer transformOpacity = transform.getOpacity() == null ? 100 :
                transform.getOpacity().getValue();
        // Multiplies three fractions and scales back to 0-255, truncating. Example: color alpha
        // 255, opacity 50, incoming alpha 200 gives 200/255 × (1 × 50/100) × 255, about 100.
        alpha = (int) (alpha / 255f * (alphaPercent * transformOpacity / 100f) * 255f);
        paint.setAlpha(alpha);
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }
        if (alpha > 0) {
            points[0] = 0;
            points[1] = 0;
            points[2] = layerModel.getSolidWidth();
            points[3] = 0;
            points[4] = layerModel.getSolidWidth();
            points[5] = layerModel.getSolidHeight();
            points[6] = 0;
            points[7] = layerModel.getSolidHeight();
            // Mapping corners one by one, rather than as a rect, keeps a rotation or skew in the
            // matrix as a true quad.
            matrix.mapPoints(points);

            path.reset();
            path.moveTo(points[0], points[1]);
            path.lineTo(points[2], points[3]);
            path.lineTo(points[4], points[5]);
            path.lineTo(points[6], points[7]);
            path.lineTo(points[0], points[1]);
            path.close();

            canvas.drawPath(path, paint);
        }
    }

    @Override
    public <T> void addValueCallback(T property,
            @Nullable LottieValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        // Compares by identity with the property constant. A null callback removes the filter
        // animation.
        if (property == LottieProperty.COLOR_FILTER) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ValueCallbackKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback);
            }
        }
    }

    /**
     * Whatever super.getBounds writes into outBounds is replaced. The solid rectangle is mapped
     * through the inherited boundsMatrix, and mapRect yields the axis-aligned box around the
     * transformed corners.
     */
    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        rect.set(0, 0, layerModel.getSolidWidth(), layerModel.getSolidHeight());
        boundsMatrix.mapRect(rect);
        outBounds.set(rect);
    }
}
