/*
 * Wraps an AlertDialog built once in the constructor from a fixed loading layout, giving it a
 * transparent, padding-free, undimmed window that ignores outside taps. show and dismissIfShowing
 * check the current state first, so repeated calls do nothing extra.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import app.core.DialogStyles;

public class LoadingDialog {

  public final Activity activity;

  public AlertDialog dialog;

  public LoadingDialog(Activity activity) {
    this.activity = activity;
    initDialog();
  }

  public final void initDialog() {
    View v = activity.getLayoutInflater()
        .inflate(DialogStyles.LOADING_LAYOUT, null);
    dialog = new AlertDialog.Builder(activity)
        .setView(v).create();

    dialog.setCanceledOnTouchOutside(false);

    Window window = dialog.getWindow();
    window.getDecorView().setPadding(0, 0, 0, 0);
    // Zero dim leaves the screen behind fully visible while the dialog is up.
    window.setDimAmount(0);
    window.getDecorView()
        .setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
  }

  public void show() {
    if (isShowing()) {
      return;
    }
    dialog.show();
  }

  public boolean isShowing() {
    return dialog.isShowing();
  }

  public void dismissIfShowing() {
    if (isShowing()) {
      dialog.dismiss();
    }
  }

}
