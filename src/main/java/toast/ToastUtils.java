/*
 * Shows toasts through static helpers that need init to have stored the application context;
 * before that, every show call returns without effect. Each show cancels the toast kept in the
 * static field, then builds a new one and keeps it, so at most one toast from here is on screen.
 * Plain text toasts use a styled TextView from createToast, while icon toasts inflate a layout and
 * fill its image and text views. The resource variants resolve a string id and pass the text on to
 * the plain path.
 */
package toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import app.res.DrawableResourceIds;
import app.res.LayoutResourceIds;
import app.res.ToastDimens;
import app.res.ToastIds;

public class ToastUtils {
    public static Toast toast;
    public static Context appContext;

    @SuppressLint("StaticFieldLeak")
    public static synchronized void showToast(CharSequence msg, int duration) {
        if (appContext == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = createToast(appContext);
        toast.setDuration(duration);
        // createToast always sets a TextView as the view, so this check holds for toasts made
        // here.
        if (toast.getView() instanceof TextView) {
            ((TextView) toast.getView()).setText(msg);
        }
        toast.show();
    }

    public static synchronized void showIconToast(@DrawableRes int iconResId, String msg) {
        if (appContext == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        @SuppressLint("InflateParams") View view = LayoutInflater.from(appContext).inflate(DrawableResourceIds.ID_ICON_TOAST_LAYOUT, null);
        ImageView iv = view.findViewById(ToastIds.ICON);
        iv.setBackgroundResource(iconResId);
        TextView tv = view.findViewById(ToastIds.MESSAGE);
        tv.setText(msg);

        toast = new Toast(appContext);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        // Centred on both axes with no offset, unlike plain toasts, which sit above centre.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    public static Toast createToast(Context context) {
        Resources resources = context.getResources();
        int paddingH = resources.getDimensionPixelSize(ToastDimens.PADDING_HORIZONTAL);
        int paddingV = resources.getDimensionPixelSize(ToastDimens.PADDING_VERTICAL);
        int r = resources.getDimensionPixelSize(ToastDimens.CORNER_RADIUS);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(context, LayoutResourceIds.ID_TOAST_BACKGROUND_COLOR));
        drawable.setCornerRadius(r);

        TextView tv = new TextView(context);
        tv.setTextColor(resources.getColor(LayoutResourceIds.ID_TOAST_TEXT_COLOR));
        tv.setMinHeight(resources.getDimensionPixelSize(ToastDimens.MIN_HEIGHT));
        tv.setMaxWidth(resources.getDimensionPixelSize(ToastDimens.MAX_WIDTH));
        tv.setBackground(drawable);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(paddingH, paddingV, paddingH, paddingV);

        Toast toast = new Toast(context);
        toast.setView(tv);
        // The negated offset moves the toast up from the centre; for example, an OFFSET_Y of 48 px
        // gives a y offset of -48.
        toast.setGravity(Gravity.CENTER, 0, -resources.getDimensionPixelSize(ToastDimens.OFFSET_Y));
        return toast;
    }

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, since it is held in a static
        // field.
        appContext = context.getApplicationContext();
    }

    public static void showShortRes(@StringRes int resId) {
        // Checked here because getString needs the context before showToast's own check runs.
        if (appContext == null) {
            return;
        }
        showShort(appContext.getString(resId));
    }

    public static void showShort(CharSequence msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongRes(@StringRes int resId) {
        if (appContext == null) {
            return;
        }
        showLong(appContext.getString(resId));
    }

    public static void showLong(CharSequence msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }
}
