/*
 * Listens for barcode broadcasts from a Unitech ring scanner while the host is resumed and
 * forwards each result to mRingScannerCallback. The receiver is registered in onResume and
 * unregistered in onPause. switchScanMode only stores the requested type and sends nothing to the
 * device.
 */
package com.dalveren.android.scanner.general.ring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.scan.BaseScanner;
import scandata.ScanResult2;
import logcore.Logger2;

public class UnitechRingScannerTool extends BaseScanner {

    private static final String TAG = "UnitechRingScannerTool";

    private BroadcastReceiver mUnitechReceiver;

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
    }

    @Override
    public void onPause() {
        unRegisterUnitechReceiver();
    }

    @Override
    public void onResume() {
        registerUnitechReceiver();
    }

    @Override
    public void switchScanMode(int scannerType) {
        mCurrentTriggerType = scannerType;
    }

    private void registerUnitechReceiver() {
        if (mApplicationContext == null) {
            return;
        }
        // Created once and reused on later resumes.
        if (mUnitechReceiver == null) {
            mUnitechReceiver = new UnitechResultReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        // for receiving barcode
        intentFilter.addAction("unitech.scanservice.data");
        mApplicationContext.registerReceiver(mUnitechReceiver, intentFilter);
    }

    private void unRegisterUnitechReceiver() {
        if (mApplicationContext == null) {
            return;
        }
        if (mUnitechReceiver == null) {
            return;
        }
        // Android throws if the receiver is not registered, so a failure here is logged instead of
        // propagating out of onPause.
        try {
            mApplicationContext.unregisterReceiver(mUnitechReceiver);
        } catch (Exception e) {
            Logger2.log(UnitechRingScannerTool.TAG, e.toString());
        }
    }

    public class UnitechResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no ring callback, results are dropped.
            if (mRingScannerCallback == null) {
                return;
            }
            String action = intent.getAction();
            if (!TextUtils.equals(action, "unitech.scanservice.data")) {
                return;
            }
            String result = intent.getStringExtra("text");
            // A null or empty "text" passes through unchanged. Otherwise surrounding whitespace is
            // removed.
            result = !TextUtils.isEmpty(result) ? result.trim(): result;
            ScanResult2<String> data = new ScanResult2<>();
            data.setData(result);
            mRingScannerCallback.onRingScanResult(data);
        }
    }
}
