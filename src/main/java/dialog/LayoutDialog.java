/*
 * Builds an Android dialog from a layout resource and sizes and places its window from that layout
 * root's parameters. It then offers setters that look up a child view by id and change its text,
 * color, size, drawable, visibility or click handling. The shorter constructors choose a style
 * from the dialog type and pass everything to the four-argument one, where a type of -1 also moves
 * the window to the bottom. show() first finds the hosting Activity through getActivity() and
 * skips showing when that Activity is finishing or destroyed.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import android.widget.ImageView;

import app.res.StringResourceIds;

public class LayoutDialog extends BaseDialog<LayoutDialog> {

    public LayoutDialog(Context context, @LayoutRes int layoutResId) {
        // Type 0 gives the ID_DEFAULT_DIALOG_STYLE style and a centered window.
        this(context, layoutResId, 0);
    }

    public Activity getActivity() {
        // Activity is itself a ContextWrapper, so it is tested first. Only one level of wrapping
        // is unwrapped, and any other context gives null.
        if(getContext() instanceof Activity){
            return (Activity) this.getContext();
        }else if(getContext() instanceof ContextWrapper){
            ContextWrapper contextWrapper = (ContextWrapper) getContext();
            Context baseContext = contextWrapper.getBaseContext();
            if(baseContext instanceof Activity){
                return (Activity) baseContext;
            }
        }
        return null;
    }

    /**
     * When no Activity can be found this returns false, so show() still goes ahead.
     */
    public boolean isActivityInvalid(){
        final Activity activity = getActivity();
        if (activity != null) {
            return activity.isDestroyed() || activity.isFinishing();
        }
        return false;
    }

    @Override
    public void show() {
        // Returns quietly without showing, so a caller cannot tell from show() whether the dialog
        // appeared.
        if (isActivityInvalid()) {
            return;
        }
        super.show();
    }

    public LayoutDialog(Context context, @LayoutRes int layoutResId, int dialogType) {
        // Type -1 picks the ID_FLOATING_DIALOG_STYLE style. Every other type picks
        // ID_DEFAULT_DIALOG_STYLE.
        this(context, layoutResId, dialogType, dialogType == -1
                ? StringResourceIds.ID_FLOATING_DIALOG_STYLE
                : StringResourceIds.ID_DEFAULT_DIALOG_STYLE);
    }

    public LayoutDialog(Context context, @LayoutRes int layoutResId, int dialogType, @StyleRes int styleResId) {
        super(context, styleResId);

        // Inflate and set the layout for the dialog
        View root = LayoutInflater.from(context).inflate(layoutResId, new FrameLayout(context), false);
        // Layout params will be respected
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)root.getLayoutParams();
        setContentView(root, layoutParams);
        // A dialog type of -1 is shown at the bottom, any other type centered
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window takes the layout root's width and height, so match_parent, wrap_content
            // or fixed sizes in the XML decide the dialog's size.
            lp.width = layoutParams.width;
            lp.height = layoutParams.height;
            lp.gravity = dialogType == -1 ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    @Override
    public @NonNull LayoutDialog self() {
        return this;
    }

    public LayoutDialog setTextRes(@IdRes int id, @StringRes int resId) {
        // The id must name a TextView in the inflated layout; a missing id or another view type
        // makes this and the similar setters below throw.
        TextView text = findViewById(id);
        text.setText(resId);
        return this;
    }

    public LayoutDialog setText2(@IdRes int id, CharSequence text) {
        TextView textView = findViewById(id);
        textView.setText(text);
        return this;
    }

    public LayoutDialog setVisibility2(@IdRes int id, int visibility) {
        View view = findViewById(id);
        view.setVisibility(visibility);
        return this;
    }

    public View getContentView() {
        // The first child of the window's content frame is the root that setContentView installed
        // in the constructor.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    public LayoutDialog setText(@IdRes int id, CharSequence text) {
        return setText2(id, text);
    }

    public LayoutDialog setViewText(@IdRes int id, @StringRes int resId) {
        return setTextRes(id, resId);
    }

    public LayoutDialog setTextColor(@IdRes int id, @ColorRes int colorResId) {
        TextView textView = findViewById(id);
        // The color resource is resolved to a color value through the dialog's context before it
        // is applied.
        textView.setTextColor(ContextCompat.getColor(getContext(), colorResId));
        return this;
    }

    /**
     * The size is in sp.
     */
    public LayoutDialog setTextSize(@IdRes int id, float size) {
        TextView textView = findViewById(id);
        textView.setTextSize(size);
        return this;
    }

    /**
     * An ImageView shows the drawable as its image; any other view gets it as background.
     */
    public LayoutDialog setDrawable(@IdRes int id, @DrawableRes int drawableResId) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableResId);
        } else {
            view.setBackgroundResource(drawableResId);
        }
        return this;
    }

    /**
     * setVisibility, setVisible and setViewVisibility all forward to setVisibility2 and take View
     * visibility constants.
     */
    public LayoutDialog setVisibility(@IdRes int id, int visibility) {
        return setVisibility2(id, visibility);
    }

    public LayoutDialog setVisible(@IdRes int id, int visibility) {
        return setVisibility2(id, visibility);
    }

    public LayoutDialog setViewVisibility(@IdRes int id, int visibility) {
        return setVisibility2(id, visibility);
    }

    /**
     * Every click setter from here to the end forwards to bindClick. The three-argument forms pass
     * the dismiss flag on, and the two-argument forms leave it to bindClick's own two-argument
     * overload.
     */
    public LayoutDialog setOnClickListener(@IdRes int id, View.OnClickListener listener, boolean dismiss) {
        return bindClick(id, listener, dismiss);
    }

    public LayoutDialog setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        return bindClick(id, listener);
    }

    public LayoutDialog setOnClick(@IdRes int id, View.OnClickListener listener, boolean dismiss) {
        return bindClick(id, listener, dismiss);
    }

    public LayoutDialog setOnClick(@IdRes int id, View.OnClickListener listener) {
        return bindClick(id, listener);
    }

    public LayoutDialog setOn(@IdRes int id, View.OnClickListener listener) {
        return bindClick(id, listener);
    }

    public LayoutDialog setButton(@IdRes int id, View.OnClickListener listener, boolean dismiss) {
        return bindClick(id, listener, dismiss);
    }

    public LayoutDialog setViewClickListener(@IdRes int id, View.OnClickListener listener) {
        return bindClick(id, listener);
    }

    public LayoutDialog setClickListener(@IdRes int id, View.OnClickListener listener, boolean dismiss) {
        return bindClick(id, listener, dismiss);
    }

    public LayoutDialog setClickListener(@IdRes int id, View.OnClickListener listener) {
        return bindClick(id, listener);
    }

    public LayoutDialog setCloseClickListener(@IdRes int id, View.OnClickListener listener) {
        return bindClick(id, listener);
    }

    /**
     * Despite the name, this passes no dismiss flag and calls the same two-argument bindClick as
     * setClickListener.
     */
    public LayoutDialog setClickAndDismiss(@IdRes int id, View.OnClickListener listener) {
        return bindClick(id, listener);
    }

    public LayoutDialog setClickWithDismiss(@IdRes int id, View.OnClickListener listener) {
        return bindClick(id, listener);
    }

    public LayoutDialog setClickWithDismiss(@IdRes int id, View.OnClickListener listener, boolean dismiss) {
        return bindClick(id, listener, dismiss);
    }
}
