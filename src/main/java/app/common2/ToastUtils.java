/*
 * Shows styled toasts and plain system toasts from anywhere through static state. init stores the
 * application context and a ToastPresets, and every show call depends on both, so init must run
 * first. showToast builds a new Toast on each call but reuses one shared DelegateTextView,
 * restyling it from a ToastOptions before showing. ToastPresets lazily builds and caches the base,
 * success and warning options, the last two starting from a copy of base. showShort and showLong
 * reuse a single system toast, replacing its text and duration.
 */
package app.common2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.graphics.drawable.DrawableCompat;

import app.core.IconResources;
import app.json.UiUtils;
import widget.DelegateTextView;

import java.util.Objects;

public class ToastUtils {
    /**
     * Holds the application context rather than the one passed in, so this static field never
     * keeps an Activity alive.
     */
    public static Context appContext;
    public static ToastPresets presets;

    /**
     * Replaced on every showToast call, so it refers only to the most recently built styled toast.
     */
    public static Toast toast;
    /**
     * Created once and shared by every styled toast. Each call resets text, colours, padding,
     * icons and sizes, but a background drawable from an earlier call stays on the view when a
     * later options object has none.
     */
    public static DelegateTextView toastView;

    /**
     * Created lazily by showShort or showLong and then reused, so repeated messages update one
     * toast instead of stacking new ones.
     */
    public static Toast fallbackToast;

    public static void initDefault(Context context) {
        init(context, new ToastPresets());
    }

    public static void init(Context context, ToastPresets presets) {
        Objects.requireNonNull(context, "context is null");
        appContext = context.getApplicationContext();
        ToastUtils.presets = presets;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Toast showDefault(CharSequence msg) {
        return showToast(msg, presets.baseOptions());
    }

    /**
     * Text is resolved through the stored application context, so init must have run first.
     */
    public static Toast showResDefault(@StringRes int textId) {
        return showResWithOptions(textId, presets.baseOptions());
    }

    public static Toast showResWithOptions(@StringRes int textId, ToastOptions options) {
        return showToast(appContext.getText(textId), options);
    }

    public static Toast showSuccess(CharSequence msg) {
        return showToast(msg, presets.successOptions());
    }

    public static Toast showWarning(CharSequence msg) {
        return showToast(msg, presets.warningOptions());
    }

    @SuppressWarnings("WeakerAccess")
    public static Toast showToast(CharSequence msg, @Nullable ToastOptions os) {
        // Fails fast with a clear message when init has not run, rather than failing later inside
        // the Toast constructor.
        Objects.requireNonNull(appContext, "You've to call static method init() first in Application");
        toast = new Toast(appContext);

        if (toastView == null) {
            toastView = new DelegateTextView(appContext);
        }
        if (os == null) {
            os = presets.baseOptions();
        }
        int duration = os.duration;
        // Only LENGTH_LONG and LENGTH_SHORT are kept as given; any other value, such as the -1 in
        // the base preset, picks by length. For example, "Saved" (5 chars) gets SHORT, "Connection
        // lost, retrying" (25 chars) gets LONG, and exactly 10 chars still gets SHORT.
        if (duration != Toast.LENGTH_LONG && duration != Toast.LENGTH_SHORT) {
            duration = msg.length() > 10 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        }

        toastView.getDelegate().setTextColor(os.textColor)
                               .setTextStartMargin(os.textStartMargin)
                               .setCornerRadius(os.cornerRadius)
                               .setBackgroundColor(os.backgroundColor)
                               .setRippleEnabled(false);

        toastView.setTextSize(TypedValue.COMPLEX_UNIT_PX, os.textSize);
        toastView.setPadding(os.paddingLeft, os.paddingTop, os.paddingRight, os.paddingBottom);
        toastView.setCompoundDrawablePadding(os.iconPadding);
        toastView.setGravity(os.textGravity);

        if (os.icon != null) {
            int gravity = os.iconGravity;

            // The tint is applied to the drawable held by the options object itself, so a cached
            // preset's icon keeps that tint afterwards.
            DrawableCompat.setTint(os.icon, os.textColor);
            // An icon size of -1 means the drawable's intrinsic size. The bounds must be set
            // because setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses them as
            // given.
            int width = os.iconWidth == -1 ? os.icon.getIntrinsicWidth() : os.iconWidth;
            int height = os.iconHeight == -1 ? os.icon.getIntrinsicHeight() : os.iconHeight;
            os.icon.setBounds(0, 0, width, height);
            // Exactly one side gets the icon when gravity is LEFT, TOP, RIGHT or BOTTOM; any other
            // gravity, such as CENTER, shows no icon at all.
            Drawable iconLeft = gravity == Gravity.LEFT ? os.icon : null;
            Drawable iconTop = gravity == Gravity.TOP ? os.icon : null;
            Drawable iconRight = gravity == Gravity.RIGHT ? os.icon : null;
            Drawable iconBottom = gravity == Gravity.BOTTOM ? os.icon : null;

            toastView.setCompoundDrawables(iconLeft, iconTop, iconRight, iconBottom);
        } else {
            // Clears icons left on the shared view by an earlier toast.
            toastView.setCompoundDrawables(null, null, null, null);
        }

        if (os.background != null) {
            toastView.setBackground(os.background);
        }

        toastView.setElevation(os.elevation);
        toastView.setMinimumHeight(os.minHeight);
        toastView.setMinimumWidth(os.minWidth);
        toastView.setText(msg);

        toast.setView(toastView);
        toast.setDuration(duration);

        int gravity = os.gravity;
        // Any negative offset means default: x becomes 0, and y becomes 64dp for BOTTOM gravity
        // and 0 otherwise. With the base preset (BOTTOM, yOffset -1), the toast sits 64dp above
        // the bottom; defaultOptions sets CENTER with yOffset 0.
        int xOffset = os.xOffset > -1 ? os.xOffset : 0;
        int yOffset = os.yOffset > -1 ? os.yOffset : (gravity == Gravity.BOTTOM
                ? UiUtils.dpToPx(appContext, 64f) : 0);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
        return toast;
    }

    /**
     * Shares fallbackToast with showLong, so the duration set here replaces whatever the last long
     * call set.
     */
    public static void showShort(CharSequence msg) {
        Objects.requireNonNull(appContext, "You've to call static method init() first in Application");
        if (fallbackToast == null) {
            fallbackToast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
        } else {
            fallbackToast.setText(msg);
            fallbackToast.setDuration(Toast.LENGTH_SHORT);
        }
        fallbackToast.show();
    }

    public static void showShortRes(@StringRes int textId) {
        Objects.requireNonNull(appContext, "You've to call static method init() first in Application");
        showShort(appContext.getText(textId));
    }

    public static void showLong(CharSequence msg) {
        Objects.requireNonNull(appContext, "You've to call static method init() first in Application");
        if (fallbackToast == null) {
            fallbackToast = Toast.makeText(appContext, msg, Toast.LENGTH_LONG);
        } else {
            fallbackToast.setText(msg);
            fallbackToast.setDuration(Toast.LENGTH_LONG);
        }
        fallbackToast.show();
    }

    public static void showLongRes(@StringRes int textId) {
        Objects.requireNonNull(appContext, "You've to call static method init() first in Application");
        showLong(appContext.getText(textId));
    }

    /**
     * Subclasses can override the icon resource methods to change the success and warning icons.
     * Each preset is built once per ToastPresets instance and then returned as the same object.
     */
    public static class ToastPresets {
        public ToastOptions baseOptionsCache;
        public ToastOptions successOptionsCache;
        public ToastOptions warningOptionsCache;

        /**
         * Starts from a copy so the cached base preset stays untouched, then switches to a centred
         * card layout: top icon 36dp square with 10dp padding, elevation 8, centred text, 140dp
         * minimum width and a 0 y offset.
         */
        public final ToastOptions defaultOptions() {
            return baseOptions().copy()
                                .setElevation(8f)
                                .setIconGravity(Gravity.TOP)
                                .setIconPadding(UiUtils.dpToPx(getAppContext(), 10f))
                                .setIconWidth(UiUtils.dpToPx(getAppContext(), 36f))
                                .setIconHeight(UiUtils.dpToPx(getAppContext(), 36f))
                                .setTextGravity(Gravity.CENTER)
                                .setPaddingLeft(UiUtils.dpToPx(getAppContext(), 12f))
                                .setPaddingTop(UiUtils.dpToPx(getAppContext(), 24f))
                                .setPaddingRight(UiUtils.dpToPx(getAppContext(), 12f))
                                .setPaddingBottom(UiUtils.dpToPx(getAppContext(), 24f))
                                .setTextStartMargin(UiUtils.dpToPx(getAppContext(), 8f))
                                .setTextSize(UiUtils.dpToPx(getAppContext(), 14f))
                                .setYOffset(0)
                                .setGravity(Gravity.CENTER)
                                .setMinWidth(UiUtils.dpToPx(getAppContext(), 140f));
        }

        /**
         * The drawable is loaded once and shared by every success toast, so changes to it, such as
         * the tint in showToast, persist across calls.
         */
        public ToastOptions successOptions() {
            if (successOptionsCache == null) {
                successOptionsCache =
                        defaultOptions().setIcon(getAppContext().getResources().getDrawable(successIconRes()));
            }
            return successOptionsCache;
        }

        @DrawableRes
        public int successIconRes() {
            return IconResources.successIcon;
        }

        public ToastOptions warningOptions() {
            if (warningOptionsCache == null) {
                warningOptionsCache =
                        defaultOptions().setIcon(getAppContext().getResources().getDrawable(warningIconRes()));
            }
            return warningOptionsCache;
        }

        @DrawableRes
        public int warningIconRes() {
            return IconResources.warningIcon;
        }

        /**
         * The cached object is returned itself, not a copy, so a caller that mutates it changes
         * every later base toast. The -1 values for offsets and duration mean "decide in
         * showToast"; a text colour of -1 is opaque white, and the background is black at alpha
         * 187.
         */
        public ToastOptions baseOptions() {
            if (baseOptionsCache != null) {
                return baseOptionsCache;
            }
            baseOptionsCache = new ToastOptions()
                    .setGravity(Gravity.BOTTOM)
                    .setXOffset(-1)
                    .setYOffset(-1)
                    .setDuration(-1)                 // -1 auto set by length
                    .setElevation(0f)
                    .setTextGravity(Gravity.LEFT)
                    .setTextColor(-1)
                    .setTextSize(UiUtils.dpToPx(getAppContext(), 14f))
                    .setIcon(null)
                    .setPaddingLeft(UiUtils.dpToPx(getAppContext(), 12f))
                    .setPaddingTop(UiUtils.dpToPx(getAppContext(), 24f))
                    .setPaddingRight(UiUtils.dpToPx(getAppContext(), 12f))
                    .setPaddingBottom(UiUtils.dpToPx(getAppContext(), 24f))
                    .setBackground(null)
                    .setBackgroundColor(Color.argb(187, 0, 0, 0))
                    .setCornerRadius(0)
                    .setTextMargin(0)
                    .setTextStartMargin(UiUtils.dpToPx(getAppContext(), 4f))
                    .setMinWidth(0)
                    .setMinHeight(0);
            return baseOptionsCache;
        }
    }

    /**
     * A mutable bag of styling values whose setters return this for chaining. showToast reads the
     * fields directly.
     */
    public final static class ToastOptions {

        @SuppressWarnings("WeakerAccess")
        public ToastOptions() {
        }

        public Drawable background;
        @ColorInt public int backgroundColor;
        public int duration;
        public float elevation;
        public int gravity;
        public int xOffset;
        public int yOffset;
        public int minHeight;
        public int minWidth;
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;
        public int textGravity;
        public int textMargin;
        public int textSize;
        public int textStartMargin;
        @ColorInt public int textColor;

        public Drawable   icon;
        public int        iconGravity;
        public int        iconHeight;
        public int        iconWidth;
        public int        iconPadding;

        @ColorInt public int cornerRadius;

        @SuppressWarnings("WeakerAccess")
        public ToastOptions copy() {
            ToastOptions copied = new ToastOptions();

            copied.background = background;
            copied.backgroundColor = backgroundColor;
            copied.duration = duration;
            copied.elevation = elevation;
            copied.gravity = gravity;
            copied.xOffset = xOffset;
            copied.yOffset = yOffset;
            copied.minHeight = minHeight;
            copied.minWidth = minWidth;
            copied.paddingLeft = paddingLeft;
            copied.paddingRight = paddingRight;
            copied.paddingTop = paddingTop;
            copied.paddingBottom = paddingBottom;
            copied.textStartMargin = textStartMargin;
            copied.cornerRadius = cornerRadius;
            copied.textMargin = textMargin;
            copied.textColor = textColor;

            copied.icon = icon;
            copied.iconGravity = iconGravity;
            copied.iconPadding = iconPadding;
            copied.iconHeight = iconHeight;
            copied.iconWidth = iconWidth;

            copied.textSize = textSize;
            copied.textGravity = textGravity;

            return copied;
        }

        public ToastOptions setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public ToastOptions setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * showToast keeps only Toast.LENGTH_SHORT or LENGTH_LONG; any other value makes it choose
         * by message length.
         */
        public ToastOptions setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public ToastOptions setElevation(float elevation) {
            this.elevation = elevation;
            return this;
        }

        public ToastOptions setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * A negative value makes showToast use 0.
         */
        public ToastOptions setXOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        /**
         * A negative value makes showToast use 64dp for BOTTOM gravity and 0 otherwise.
         */
        public ToastOptions setYOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public ToastOptions setMinHeight(int minHeight) {
            this.minHeight = minHeight;
            return this;
        }

        public ToastOptions setMinWidth(int minWidth) {
            this.minWidth = minWidth;
            return this;
        }

        public ToastOptions setPaddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
            return this;
        }

        public ToastOptions setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public ToastOptions setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public ToastOptions setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public ToastOptions setTextStartMargin(int textStartMargin) {
            this.textStartMargin = textStartMargin;
            return this;
        }

        public ToastOptions setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ToastOptions setTextMargin(int textMargin) {
            this.textMargin = textMargin;
            return this;
        }

        public ToastOptions setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        public ToastOptions setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public ToastOptions setIconGravity(int iconGravity) {
            this.iconGravity = iconGravity;
            return this;
        }

        /**
         * -1 makes showToast use the icon's intrinsic height.
         */
        public ToastOptions setIconHeight(int iconHeight) {
            this.iconHeight = iconHeight;
            return this;
        }

        public ToastOptions setIconPadding(int iconPadding) {
            this.iconPadding = iconPadding;
            return this;
        }

        /**
         * -1 makes showToast use the icon's intrinsic width.
         */
        public ToastOptions setIconWidth(int iconWidth) {
            this.iconWidth = iconWidth;
            return this;
        }

        public ToastOptions setTextGravity(int textGravity) {
            this.textGravity = textGravity;
            return this;
        }

        /**
         * Treated as raw pixels, since showToast applies it with COMPLEX_UNIT_PX; the presets
         * convert from dp first.
         */
        public ToastOptions setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }
    }
}
