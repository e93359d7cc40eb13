/*
 * Holds a PopupWindow so callers can dismiss it safely when none is set.
 */
package popup;

import android.widget.PopupWindow;

public class PopupHolder {
    public PopupWindow popupWindow;

    public static PopupWindow getPopupWindow(PopupHolder holder) {
        return holder.popupWindow;
    }

    /**
     * 关闭弹出窗口
     */
    public void dismiss() {
        // Skips dismissal when no window was ever assigned.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
