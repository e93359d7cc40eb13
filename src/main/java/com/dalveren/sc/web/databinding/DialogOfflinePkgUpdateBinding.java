/*
 * Binds the offline package update dialog's message text and confirm button from a root that is
 * already inflated; there is no inflate here, so the caller must supply the view.
 */
package com.dalveren.sc.web.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.servicepoint.R;

/**
 * Binding for the offline package update dialog: its message and confirm button.
 */
public final class DialogOfflinePkgUpdateBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final Button btnConfirm;

  private DialogOfflinePkgUpdateBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMessage,
      @NonNull Button btnConfirm) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOfflinePkgUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup lets the code after the block report exactly which of the two
    // views was not found, for example the confirm button when only the message exists.
    missingId: {
      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }
      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }
      return new DialogOfflinePkgUpdateBinding((LinearLayout) rootView, tvMessage, btnConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
