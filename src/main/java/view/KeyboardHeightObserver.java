/*
 * Detects the soft keyboard opening and closing by tracking the height of a view's visible window
 * frame on each global layout pass. The first pass records a baseline; later passes compare
 * against it, report a drop or rise of more than 200 pixels to the listener, then store the new
 * height.
 */
package view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {
    public View view;
    public int lastHeight;
    public KeyboardListener listener;

    /**
     * Keeps no reference; the observer stays reachable through the layout listener registered on
     * the view.
     */
    public static void attach(View view, KeyboardListener listener) {
        new KeyboardHeightObserver(view).setListener(listener);
    }

    public KeyboardHeightObserver(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getView().getWindowVisibleDisplayFrame(rect);
                int currHeight = rect.height();
                if (lastHeight == 0) {    // firstly init
                    lastHeight = currHeight;
                    return;
                }
                if (lastHeight == currHeight) {    // height no changing
                    return;
                }
                // Example: 1800 to 1000 reports onKeyboardShown(800); 1000 back to 1800 reports
                // onKeyboardHidden(800).
                if (lastHeight - currHeight > 200) { //  the keyboard is open
                    if (getListener() != null)
                        getListener().onKeyboardShown(lastHeight - currHeight);
                    lastHeight = currHeight;
                } else if (currHeight - lastHeight > 200) { // the keyboard is closed
                    if (getListener() != null)
                        getListener().onKeyboardHidden(currHeight - lastHeight);
                    lastHeight = currHeight;
                } else {
                    // A change of 200 or less, such as 1800 to 1700, updates the baseline without
                    // a callback.
                    lastHeight = currHeight;
                }
            }
        });
    }

    private View getView() {
        return view;
    }

    private KeyboardListener getListener() {
        return listener;
    }

    public final void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int h);

        void onKeyboardHidden(int h);
    }

}
