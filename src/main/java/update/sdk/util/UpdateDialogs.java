/*
 * Builds a two-button confirmation dialog from a fixed layout. The title is given a fixed color
 * and size 14. Each button gets its label and click listener. The same dismissAfterPressed flag is
 * passed to both buttons.
 */
package update.sdk.util;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import dialog.LayoutDialog;

import update2.ColorRes2;
import update2.IdRes2;
import update2.LayoutRes2;

public class UpdateDialogs {

    public static LayoutDialog createDialog(Context context,
                                                   String title,
                                                   String btnSure,
                                                   String btnCancel,
                                                   View.OnClickListener mSureBtn,
                                                   View.OnClickListener mCancelBtn,
                                                   boolean dismissAfterPressed) {
        // The sure label and listener go to the view with contentId, and the cancel label and
        // listener go to the view with buttonId. Both ids must exist in dialogLayout.
        LayoutDialog dialog = new LayoutDialog(context, (LayoutRes2.dialogLayout))
                .setText(IdRes2.titleId, title)
                .setTextColor(IdRes2.titleId, ColorRes2.updateColor)
                .setTextSize(IdRes2.titleId, 14)
                .setText(IdRes2.contentId, btnSure)
                .setText(IdRes2.buttonId, btnCancel)
                .setButton(IdRes2.contentId, mSureBtn, dismissAfterPressed)
                .setButton(IdRes2.buttonId, mCancelBtn, dismissAfterPressed);
        // setCancelable(false) stops the back key from closing the dialog.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        if (window != null) {
            // The window type is changed only when the dialog already has a window.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
        return dialog;
    }

}
