/*
 * Activity that shows a confirm/cancel dialog built from intent extras and, on confirm, opens the
 * system screen named by the permission_action extra for this app's package. Whatever that screen
 * returns, the result code is logged and the activity finishes; cancel finishes it directly.
 * ActivityTracker ignores the activity from creation until destruction, and the dialog is first
 * shown when the window gains focus.
 */
package com.dalveren.update.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import update.sdk.util.UpdateDialogs;

import dialog.LayoutDialog;

import update2.ActivityTracker;

public class PermissionDialogActivity extends AppCompatActivity {

  public LayoutDialog dialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityTracker.getInstance().ignoreActivity(this);
    final Intent intent = getIntent();
    final String permissionAction = intent.getStringExtra("permission_action");
    final String message = intent.getStringExtra("message");
    final String okTxt = intent.getStringExtra("okTxt");
    final String cancelTxt = intent.getStringExtra("cancelTxt");
    // Registered in onCreate because the Activity Result API requires registration before the
    // activity reaches STARTED.
    ActivityResultLauncher<Intent> launcher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> onPermissionResult(permissionAction, result));
    dialog = UpdateDialogs.createDialog(this, message, okTxt, cancelTxt,
            v -> requestPermission(permissionAction, launcher, v),
            v -> onCancel(v), false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ActivityTracker.getInstance().unignoreActivity(this);
    if (dialog.isShowing()) {
      dialog.dismiss();
    }
  }


  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Showing on focus waits for the window; the checks keep an open dialog from being shown again
    // and stop showing during finish.
    if (hasFocus && !dialog.isShowing() && !isFinishing()) {
      dialog.show();
    }
  }

  private void onCancel(View v) {
    finish();
  }

  private void requestPermission(String permissionAction, ActivityResultLauncher<Intent> launcher, View v) {
    try {
      // Below API 26 nothing is launched and the activity does not finish here.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Intent intent = new Intent(permissionAction);
        intent.setData(Uri.parse("package:" + getPackageName()));
        launcher.launch(intent);
      }
    } catch (Throwable t){
      t.printStackTrace();
    }
  }

  private void onPermissionResult(String permissionAction, ActivityResult result) {
    Log.i("update_sdk", "ask for" + permissionAction + " result is " + result.getResultCode());
    finish();
  }
}
