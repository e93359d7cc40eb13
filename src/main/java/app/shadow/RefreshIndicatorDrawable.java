/*
 * Draws a round-capped arc that covers 270 degrees and that a ValueAnimator turns once a second.
 * createFactory reads the text size and colour from the view's attributes once, and its factory
 * builds a new drawable from those values on each call. startAnimation builds the animator on its
 * first call and starts it. Each frame stores the angle and calls invalidateSelf, so draw paints
 * the arc from that angle. stopAnimation cancels the animator and the arc stays at its last angle.
 */
package app.shadow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The spinning arc a text view shows while it refreshes. Its size is the text size of the view
 * that asked for it, its colour the view's text colour.
 */
public class RefreshIndicatorDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private final int size;
    private float angle;
    private ValueAnimator animator;

    public RefreshIndicatorDrawable(int size, int color) {
        this.size = size;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is an eighth of the size but at least 2 px: size 48 gives 6, and size 12
        // gives 1.5, which is raised to 2.
        paint.setStrokeWidth(Math.max(2f, size / 8f));
        paint.setColor(color);
        // The bounds start as a size-by-size square, so the arc has an area to draw in even before
        // the host sets bounds.
        setBounds(0, 0, size, size);
    }

    public static RefreshIndicatorFactory createFactory(Context context, @Nullable AttributeSet attrs) {
        // The indexes 0 and 1 used below follow the order of this attribute array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        // Without a textSize the size is 16 scaled pixels: a scaledDensity of 2.0 gives 32 px.
        int size = a.getDimensionPixelSize(0, Math.round(16 * context.getResources().getDisplayMetrics().scaledDensity));
        int textColor = a.getColor(1, 0xFF888888);
        a.recycle();
        // The lambda keeps the two values it captured, so each create call makes a drawable
        // without reading the attributes again.
        return () -> new RefreshIndicatorDrawable(size, textColor);
    }

    public void startAnimation() {
        // The animator is built once and reused, and the isStarted check keeps a second call from
        // starting the turn again at 0.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                angle = (float) a.getAnimatedValue();
                invalidateSelf();
            });
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            // Calling this before startAnimation does nothing.
            animator.cancel();
        }
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The arc is pulled in by half the stroke so that the stroke stays inside the bounds: size
        // 48 with stroke 6 draws on the rectangle from 3 to 45.
        float inset = paint.getStrokeWidth() / 2;
        arc.set(getBounds());
        arc.inset(inset, inset);
        canvas.drawArc(arc, angle, 270f, false, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The arc covers only part of its square, so the rest stays see-through.
        return PixelFormat.TRANSLUCENT;
    }

    /** Makes a new indicator each time a view starts refreshing. */
    public interface RefreshIndicatorFactory {
        RefreshIndicatorDrawable create();
    }
}
