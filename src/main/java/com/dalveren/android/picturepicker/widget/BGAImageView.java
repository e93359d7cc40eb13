/*
 * Image view that can round corners, crop to a circle with an optional border, or force a square
 * size, all read from XML attributes. The constructor parses the attributes first, then builds the
 * border paint and applies the placeholder, since both use parsed values. Every drawable passes
 * through setImageDrawable, which reshapes bitmaps and then notifies the optional Delegate.
 */
package com.dalveren.android.picturepicker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import resources2.StyleableIds;

public class BGAImageView extends AppCompatImageView {

    public int cornerRadius = 0;

    public boolean circle = false;

    public boolean square = false;

    public int borderWidth = 0;

    public int borderColor = Color.WHITE;

    public Paint borderPaint;

    @DrawableRes
    public int placeholderResId;

    public Delegate delegate;

    public BGAImageView(Context context) {
        this(context, null);
    }

    public BGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be parsed before the paint and the placeholder are set up, because both read
     * the parsed fields.
     */
    public BGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);

        initBorderPaint();
        applyPlaceholder();
    }

    public final void initBorderPaint() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * Each branch reads with the current field as the fallback, so a missing value keeps the
     * default; a placeholder of 0 means none.
     */
    public final void parseAttr(int attr, TypedArray a) {
        if (attr == StyleableIds.CORNER_RADIUS) {
            cornerRadius = a.getDimensionPixelSize(attr, cornerRadius);
        } else if (attr == StyleableIds.CIRCLE) {
            circle = a.getBoolean(attr, circle);
        } else if (attr == StyleableIds.SQUARE) {
            square = a.getBoolean(attr, square);
        } else if (attr == StyleableIds.BORDER_WIDTH) {
            borderWidth = a.getDimensionPixelSize(attr, borderWidth);
        } else if (attr == StyleableIds.BORDER_COLOR) {
            borderColor = a.getColor(attr, borderColor);
        } else if (attr == StyleableIds.PLACEHOLDER) {
            placeholderResId = a.getResourceId(attr, 0);
        }
    }

    /**
     * Center-crops to a square using the shorter side. For a 400x300 bitmap, the crop starts at x
     * = 200 - 150 = 50 and is 300x300; for a 300x400 bitmap, it starts at y = 50.
     */
    public static RoundedBitmapDrawable createCircleDrawable(Context ctx, Bitmap src) {
        Bitmap cropBmp;
        if (src.getWidth() >= src.getHeight()) {
            cropBmp = Bitmap.createBitmap(src,
                    src.getWidth() / 2 - src.getHeight() / 2,
                    0, src.getHeight(), src.getHeight());
        } else {
            cropBmp = Bitmap.createBitmap(src,
                    0, src.getHeight() / 2 - src.getWidth() / 2,
                    src.getWidth(), src.getWidth());
        }

        RoundedBitmapDrawable circleDrawable = RoundedBitmapDrawableFactory.create(ctx.getResources(), cropBmp);
        circleDrawable.setAntiAlias(true);
        circleDrawable.setCircular(true);
        return circleDrawable;
    }

    public static RoundedBitmapDrawable createRoundedDrawable(Context ctx, Bitmap src, float cornerRadius) {
        RoundedBitmapDrawable roundedDrawable
                = RoundedBitmapDrawableFactory.create(ctx.getResources(), src);
        roundedDrawable.setAntiAlias(true);
        roundedDrawable.setCornerRadius(cornerRadius);
        return roundedDrawable;
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        // Only attributes actually present are iterated, via getIndexCount; the TypedArray must be
        // recycled afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.STYLEABLE);
        final int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            parseAttr(attr, a);
        }

        a.recycle();
    }

    /**
     * Called with the drawable as passed in, not the reshaped one.
     */
    public final void notifyDelegate(Drawable drawable) {
        if (delegate != null) {
            delegate.onLoaded(drawable);
        }
    }

    public final void applyPlaceholder() {
        if (placeholderResId != 0) {
            setImageResource(placeholderResId);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centered on the path, so the radius is reduced by half the border width.
        // With width 100 and border 4, the radius is 48 and the stroke spans 46 to 50, staying
        // inside the view.
        if (circle && borderWidth > 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                    getWidth() / 2 - borderWidth * 1.0f / 2, borderPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is measured first, then both specs are forced to that exact width, so a
        // circle or square view is as tall as it is wide.
        if (circle || square) {
            setMeasuredDimension(ImageView.getDefaultSize(0, widthMeasureSpec),
                    ImageView.getDefaultSize(0, heightMeasureSpec)
            );
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            heightMeasureSpec = widthMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Corner rounding wins over circle when both are set; only bitmap drawables with a
        // non-null bitmap are reshaped, and others pass through unchanged.
        if (drawable instanceof BitmapDrawable && cornerRadius > 0) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            if (bitmap != null) {
                super.setImageDrawable(
                        createRoundedDrawable(getContext(), bitmap, cornerRadius));
            } else {
                super.setImageDrawable(drawable);
            }
        } else if (drawable instanceof BitmapDrawable && circle) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            if (bitmap != null) {
                super.setImageDrawable(
                        createCircleDrawable(getContext(), bitmap));
            } else {
                super.setImageDrawable(drawable);
            }
        } else {
            super.setImageDrawable(drawable);
        }

        notifyDelegate(drawable);
    }

    /**
     * Changes apply only to the next drawable set, not to the one already shown.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Routing resources through setImageDrawable gives placeholders the same rounding and
        // delegate call as loaded images.
        setImageDrawable(getResources().getDrawable(resId));
    }

    public interface Delegate {
        void onLoaded(Drawable drawable);
    }

}
