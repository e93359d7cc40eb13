/*
 * Null-safe dismiss and showing check for a popup window that may not be assigned.
 */
package app.popup2;

import android.widget.PopupWindow;

public class PopupWindowHolder {
    public PopupWindow window;

    public void dismissPopup() {
        if (window != null) {
            window.dismiss();
        }
    }

    public boolean isPopupShowing(){
        return window != null && window.isShowing();
    }
}
