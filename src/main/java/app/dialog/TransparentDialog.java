/*
 * Builds an AlertDialog around a fixed transparent layout once, at construction, clearing the
 * window's padding and background so only the inflated view shows. Unlike the loading dialog, it
 * keeps the default dim, and outside-tap cancelling stays at its default until
 * setCancelableOnTouchOutside changes it. showIfNotShowing and dismissIfShowing check the current
 * state first.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import app.core.DialogStyles;

public class TransparentDialog {

  public final Activity activity;
  public AlertDialog dialog;

  public TransparentDialog(Activity activity) {
    this.activity = activity;
    initDialog();
  }

  public final void initDialog() {
    View v = activity.getLayoutInflater()
        .inflate(DialogStyles.TRANSPARENT_LAYOUT, null);
    dialog = new AlertDialog.Builder(activity)
        .setView(v).create();
    Window window = dialog.getWindow();
    window.getDecorView().setPadding(0, 0, 0, 0);
    window.getDecorView()
        .setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
  }

  public void setCancelableOnTouchOutside(boolean cancelable) {
    if (dialog != null) {
      dialog.setCanceledOnTouchOutside(cancelable);
    }
  }

  public boolean isShowing() {
    return dialog.isShowing();
  }

  public void showIfNotShowing() {
    if (isShowing()) {
      return;
    }
    dialog.show();
  }

  public void dismissIfShowing() {
    if (isShowing()) {
      dialog.dismiss();
    }
  }
}
