/*
 * Draws a filled rounded rectangle or circle with a drop shadow cast by a paint shadow layer,
 * sized to leave room for the shadow inside the drawable's bounds. applyShadow builds one through
 * ShadowBuilder and installs it as a view background; setBounds must run before draw because it
 * computes the shape rectangle that draw uses.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class ShadowDrawable extends Drawable {
    public int radius;
    public Paint shadowPaint;
    public Paint fillPaint;
    public RectF bounds;
    public int shape;  // 1:矩形
    public int shadowRadius;
    public int[] colors;
    public int offsetX, offsetY;

    public static void applyShadow(View view, int background, int radius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable drawable = new ShadowBuilder()
                .setColor(background)
                .setRadius(radius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY).build();
        // Software rendering makes setShadowLayer draw on shapes, which hardware acceleration does
        // not support on older API levels.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }


    public ShadowDrawable(int shape, int[] colors, int radius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shape = shape;
        this.colors = colors;
        this.radius = radius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        //设置Shadow半径，偏移，颜色
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        // The shadow paint itself is transparent, so only its shadow layer shows; the fill is
        // drawn over it afterwards.
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // One color gives a solid fill; two or more give a horizontal gradient spanning the shape
        // from left to right, recreated on each draw.
        if (colors != null) {
            if (colors.length == 1) {
                fillPaint.setColor(colors[0]);
            } else {
                fillPaint.setShader(new LinearGradient(bounds.left, bounds.height() / 2, bounds.right, bounds.height() / 2, colors, null, Shader.TileMode.CLAMP));
            }
        }

        // Any shape value other than 1 draws a circle whose radius is half the shorter side of the
        // shape rectangle.
        if (shape == 1) {
            canvas.drawRoundRect(bounds, radius, radius, shadowPaint);
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        } else {
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, shadowPaint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, fillPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only the shadow paint; the fill is unaffected.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Insets by shadowRadius on each side and shifts against the offset so shape plus shadow
        // fit inside; for example bounds 0,0,100,60 with shadowRadius 18, offsetX 0 and offsetY 4
        // give the rectangle 18,14,82,38.
        bounds = new RectF(left + shadowRadius - offsetX, top + shadowRadius - offsetY, right - shadowRadius - offsetX, bottom - shadowRadius - offsetY);
    }

    public static class ShadowBuilder {
        public int shape = 1;  //1，矩形，2圆形
        public int radius = 12;
        public int shadowColor = Color.parseColor("#4d000000");
        public int shadowRadius = 18;
        public int offsetX = 0, offsetY = 0;
        /**
         * A single color, 0 by default, means a transparent solid fill until setColor sets it.
         */
        public int[] colors = new int[1];

        public ShadowBuilder() {
            super();
            colors[0] = 0;
        }

        /**
         * The same colors array is handed to the drawable, so a later setColor on this builder
         * also changes the fill color of drawables it already built.
         */
        public ShadowDrawable build() {
            return new ShadowDrawable(shape, colors, radius, shadowColor, shadowRadius, offsetX, offsetY);
        }

        /**
         * Only ever sets one color, so drawables from this builder always use the solid-fill
         * branch of draw.
         */
        public ShadowBuilder setColor(int color) {
            colors[0] = color;
            return this;
        }

        public ShadowBuilder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public ShadowBuilder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public ShadowBuilder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public ShadowBuilder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public ShadowBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }
    }
}
