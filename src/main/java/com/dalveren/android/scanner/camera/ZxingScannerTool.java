/*
 * Launches a camera scan screen and passes its result string to the scanner callback through a
 * local broadcast. switchScanMode stores the mode, and for modes 1 and 2 it registers the receiver
 * before it starts an activity. The activity action comes from the app's manifest meta-data. If
 * that action is missing or no activity handles it, CameraScanActivity is started instead. The
 * receiver and switchScanMode share mCurrentTriggerType, which decides whether the receiver stays
 * registered after a result.
 */
package com.dalveren.android.scanner.camera;

import app.scan.BaseScanner;

import scandata.ScanResult2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import logcore.Logger2;

/**
 * Opens a camera activity and takes its result through a local broadcast receiver that serves one
 * broadcast per registration, or every broadcast while in continuous scan mode 2.
 */
public class ZxingScannerTool extends BaseScanner {
   private static final String TAG = "ZxingScannerTool";
   public static final String ACTION_SCAN = "ACTION_CAMERA_SCAN";
   public static final String EXTRA_KEY_SCAN_RESULT = "scannerdata";
   /**
    * Set in onCreate. Used to start the scan activity, and its type decides whether the new-task
    * flag is needed.
    */
   private Context mContext;
   private static final String CAMERA_ACTIVITY_INTENT_ACTION_KEY = "camera_activity_intent_action_key";

   @Override
   public void onCreate(Context context) {
      super.onCreate(context);
      mContext = context;
   }

   @Override
   public void onPause() {
      //no need
   }

   @Override
   public void onResume() {
      //no need
   }

   @Override
   public void switchScanMode(int model) {
      // Stored before launching so the receiver can read it. Any mode other than 1 or 2 is stored
      // but launches nothing.
      mCurrentTriggerType = model;
      switch (model) {
         case 1:
            openCameraActivity(model);
            break;
         case 2:
            openCameraActivity(model);
            break;
         default:
            break;
      }
   }

   /**
    * Looks up the action string in the application meta-data under
    * CAMERA_ACTIVITY_INTENT_ACTION_KEY. Returns null when there is no meta-data, the key is
    * absent, or the package lookup fails.
    */
   private String getCameraAction() {
      try {
         PackageManager pm = mApplicationContext.getPackageManager();
         ApplicationInfo applicationInfo = pm.getApplicationInfo(mApplicationContext.getPackageName(), PackageManager.GET_META_DATA);
         Bundle metaData = applicationInfo == null ? null : applicationInfo.metaData;
         if (metaData != null) {
            return metaData.getString(CAMERA_ACTIVITY_INTENT_ACTION_KEY);
         }
      } catch (PackageManager.NameNotFoundException e) {
         Logger2.errorWithThrowable(TAG, "getCameraAction() error:" + e.getMessage(), e);
      }
      return null;
   }

   /**
    * True only when at least one activity resolves the action with the default category.
    */
   private boolean isIntentExisting(Context context, String action) {
      if (context == null) return false;
      PackageManager packageManager = context.getPackageManager();
      Intent intent = new Intent(action);
      List<ResolveInfo> resolveInfo =
              packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
      return resolveInfo.size() > 0;
   }

   private void openCameraActivity(int scanModel) {
      // Registering before the launch puts the receiver in place before the scan screen can
      // broadcast a result.
      registeReceiver();
      String cameraAction = getCameraAction();
      if (TextUtils.isEmpty(cameraAction) || !isIntentExisting(mContext, cameraAction)) {
         CameraScanActivity.navigate(mContext, scanModel);
         return;
      }
      Intent intent = new Intent();
      intent.setAction(cameraAction);
      intent.putExtra(CameraScanActivity.EXTRA_KEY_SCAN_MODE, scanModel);
      // Starting an activity from a non-Activity context such as the application context requires
      // FLAG_ACTIVITY_NEW_TASK.
      if (!(mContext instanceof Activity)) {
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      mContext.startActivity(intent);
   }

   private BroadcastReceiver mCameraScanReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // Outside scan mode 2, unregisters on the first broadcast, so one registration delivers at
         // most one result. Later broadcasts need another openCameraActivity call.
         if (mCurrentTriggerType != 2) unRegisteReceiver();
         if (mScannerCallback == null ) return;
         if (intent == null) return;
         if (!intent.getAction().equals(ACTION_SCAN)) return;
         // If the extra is absent, this is null and is passed on to the callback unchanged.
         String result = intent.getStringExtra(EXTRA_KEY_SCAN_RESULT);

         ScanResult2 mScanResult = new ScanResult2();
         mScanResult.setData(result);
         mScannerCallback.onScanSuccess(mScanResult);
      }
   };

   private void registeReceiver() {
      IntentFilter filter = new IntentFilter();
      filter.addAction(ACTION_SCAN);
      // With no application context, nothing is registered, so no result reaches the callback.
      if (mApplicationContext == null) return;
      // Removing any earlier registration first leaves one registration after repeated launches,
      // so each broadcast is delivered once.
      unRegisteReceiver();
      LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mCameraScanReceiver, filter);
   }

   private void unRegisteReceiver() {
      if (mCameraScanReceiver == null) return;
      LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mCameraScanReceiver);
   }
}
