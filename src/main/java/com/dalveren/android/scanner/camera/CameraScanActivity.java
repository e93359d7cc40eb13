/*
 * Full-screen camera scanner that reads one or more QR codes through a ZXingView and sends each
 * result out as a local broadcast. onCreate loads the layout, reads the scan mode extra, wires the
 * view's delegate and then checks the camera permission. Preview starts in onStart only once the
 * permission flag is set. Otherwise it starts from the permission result, or the activity closes
 * with a toast. Each decoded result is trimmed and broadcast, and then the mode decides whether to
 * close or keep spotting. onStop and onDestroy touch the camera only when permission was held.
 */
package com.dalveren.android.scanner.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import camerares.CameraLayouts;
import camerares.CameraStrings;
import camerares.CameraIds;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import logcore.Logger2;

/**
 * ===============================================
 * The type CameraScanActivity is to start camera to scan
 * ===============================================
 */
public class CameraScanActivity extends FragmentActivity implements QRCodeView.Delegate{

   private static final String TAG = "CameraScanActivity";

   public static final String EXTRA_KEY_SCAN_MODE = "scan_mode";

   /**
    * Request code matched in onRequestPermissionsResult to tell this camera request apart from
    * others.
    */
   private final int REQ_REQUEST_CAMERA_PERMISSION = 100;

   /**
    * Guards every camera call. While false, the camera was never started, so stop and destroy must
    * skip it.
    */
   private boolean mHasCameraPermission;
   /**
    * 1 closes after one result, 2 keeps scanning, and -1 is the value used when no mode extra is
    * present.
    */
   public int mCurrentScanModel = -1;

   public ZXingView mZXingView;

   public static void navigate(Context context, int scanModel) {
      Intent intent = new Intent(context, CameraScanActivity.class);
      intent.putExtra(EXTRA_KEY_SCAN_MODE, scanModel);
      // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
      if (!(context instanceof Activity)) {
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(intent);
   }

   @Override
   public void onDestroy() {

      // Without permission the camera never started, so only the superclass is run.
      if (!mHasCameraPermission) {
         super.onDestroy();
         return;
      }

      mZXingView.onDestroy();
      super.onDestroy();
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(getLayoutId());
      initIntent();
      initView();
      initZxingView();
      // Runs last, after the view and its delegate exist. If permission is already granted it just
      // sets the flag, and the later onStart starts the preview.
      requestPermission();
   }

   @Override
   public void onStart() {
      super.onStart();
      // On first launch without permission this returns early; the permission callback starts the
      // preview instead.
      startPreviewAndScan();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if (requestCode == REQ_REQUEST_CAMERA_PERMISSION) {
         // Only the first result is checked because exactly one permission is requested.
         if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mHasCameraPermission = true;
            startPreviewAndScan();

         } else {
            // A denial ends the activity, since it has nothing to show without the camera.
            Toast.makeText(this, CameraStrings.camera_permission_tip, Toast.LENGTH_LONG).show();
            finish();
         }
      }
   }

   @Override
   public void onStop() {
      if (!mHasCameraPermission) {
         super.onStop();
         return;
      }
      mZXingView.stopCamera();
      super.onStop();
   }

   @Override
   public void onScanQRCodeSuccess(String result) {
      Logger2.debug(TAG, "onScanQRCodeSuccess() result:" + result);
      // Null or empty results pass through unchanged; anything else is trimmed first.
      dealWithScanResult(TextUtils.isEmpty(result) ? result : result.trim());
   }

   @Override
   public void onCameraAmbientBrightnessChanged(boolean isDark) {
      Logger2.debug(TAG, "onCameraAmbientBrightnessChanged() isDark:" + isDark);
   }

   @Override
   public void onScanQRCodeOpenCameraError() {
      Logger2.error(TAG, "onScanQRCodeOpenCameraError()打开相机出错");
   }

   public void dealWithScanResult(String result) {
      sendResult(result);
      // The mode is read once from the intent, and any value other than 1, 2 or -1 neither closes
      // the screen nor restarts spotting.
      switch (mCurrentScanModel) {
         case 1:
            finish();
            break;
         case 2:
            // continuous mode: keep scanning
            mZXingView.startSpotAndShowRect();
            break;
         case -1:
            finish();
            break;
         default:
            break;
      }
   }

   public void sendResult(String result) {
      // The action and extra key are the ones ZxingScannerTool's receiver listens for, so both
      // classes must keep them in step.
      Intent intent = new Intent(ZxingScannerTool.ACTION_SCAN);
      intent.putExtra(ZxingScannerTool.EXTRA_KEY_SCAN_RESULT, result);
      LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
   }

   public void startPreviewAndScan() {
      if (!mHasCameraPermission) {
         return;
      }
      mZXingView.startCamera();
      mZXingView.startSpotAndShowRect();
   }

   public void initIntent() {
      if (getIntent() == null) return;
      // Falls back to -1, which closes the screen after the first result.
      mCurrentScanModel = getIntent().getIntExtra(EXTRA_KEY_SCAN_MODE, -1);
   }

   @LayoutRes
   public int getLayoutId() {
      return CameraLayouts.activity_camera_scan;
   }

   public void initView() {
      mZXingView = findViewById(CameraIds.zxing_view);
   }

   public void initZxingView() {
      mZXingView.setDelegate(this);
   }

   private void requestPermission() {
      int permission =  ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
      // Already granted: only the flag is set, and no request dialog is shown.
      if(permission == PackageManager.PERMISSION_GRANTED) {
         mHasCameraPermission = true;
         return;
      }

      // Shows the tip when the system says a rationale is warranted, then requests anyway.
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
         Toast.makeText(this, CameraStrings.camera_permission_tip, Toast.LENGTH_LONG).show();
      }

      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_REQUEST_CAMERA_PERMISSION);
   }
}
