/*
 * Base PopupWindow shown from the bottom of an activity. It inflates a layout and makes the window
 * focusable with the given size and animation. On dismiss it restores the activity window's alpha.
 * It registers with a keyboard-height observer on the activity's decor view and closes itself when
 * the keyboard hides. showDeferred posts the show onto the activity's content root, so it runs on
 * a later pass of that view's message queue, and checks again that the activity is alive before
 * showing.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import app.ids.ResIdsFourth;
import view.KeyboardHeightObserver;

/**
 * Desc:抽出一些 PopupWindow 共有的东西
 */
public class ActivityPopupWindow extends PopupWindow
        implements PopupWindow.OnDismissListener, KeyboardHeightObserver.KeyboardListener {

    public Activity activity;

    /**
     * Field initialisers run before the constructor body, so this is still false when the
     * constructor reads it. toggleKeyboard is therefore not called during construction, and
     * setting the field later has no effect there.
     */
    public boolean showKeyboard = false;
    public View contentView;

    public ActivityPopupWindow(Activity context, @LayoutRes int contentView, int width, int height) {
        this.activity = context;

        // Inflated with a null parent, so the root's layout attributes from XML are not applied.
        // The explicit width and height set below decide the size.
        this.contentView = LayoutInflater.from(context).inflate(contentView, null);
        setContentView(this.contentView);

        setFocusable(true);
        setWidth(width);
        setHeight(height);
        setAnimationStyle(ResIdsFourth.itemId);
        setOnDismissListener(this);

        if (showKeyboard) {
            toggleKeyboard();
        }

        // Registers this popup as the keyboard listener, which is what lets onKeyboardHidden
        // dismiss it.
        KeyboardHeightObserver.attach(this.activity.getWindow().getDecorView(),this);
    }


    private void showSafely(View parent){
        // Showing against a destroyed or finishing activity fails on its window token, so the show
        // is skipped in those states.
        if(null != activity && !activity.isDestroyed() && !activity.isFinishing()){
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onKeyboardShown(int height) {

    }

    @Override
    public void onKeyboardHidden(int height) {
        // Only dismisses when showing, so a popup with input fields closes once the user hides the
        // keyboard.
        if (isShowing()) {
            dismiss();
        }
    }


    /**
     * Changes the alpha of the whole activity window, not the popup. For example, 0.5f dims the
     * screen behind, and onDismiss puts it back to 1.0f.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 主动切换软键盘
     */
    public void toggleKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
        // HIDE_NOT_ALWAYS keeps a keyboard that was forced open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 等内容根视图就绪后，再从底部弹出
     */
    public void showDeferred() {
        if(!activity.isDestroyed() && !activity.isFinishing()) {
            // Takes the first child of android.R.id.content, the root of the activity's own
            // layout. It is null if the activity has set no content view.
            final View rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            rootView.post(()-> {
                showSafely(rootView);
            });
        }
    }

    @Override
    public void onDismiss() {
        setBackgroundAlpha(1.0f);
    }

    public <T extends View> T findContentView(@IdRes int id) {
        // Searches the popup's inflated layout, not the activity's views.
        return getContentView().findViewById(id);
    }

    public Context getActivity() {
        return activity;
    }
}
