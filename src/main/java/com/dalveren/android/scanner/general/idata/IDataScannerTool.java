/*
 * Binds an iData scanner object to the BaseScanner lifecycle and forwards its scan-result
 * broadcasts as ScanResult2 callbacks. onCreate builds the scanner; onForeground marks it
 * initialised, rebuilding it if deInit had cleared it, and onBackground resets and drops it.
 * onResume resets the scanner, sets output mode 1 and registers the receiver, while onPause
 * unregisters it. switchScanMode maps 1 to a single scan, 2 to continuous scanning and -1 to
 * stopping.
 */
package com.dalveren.android.scanner.general.idata;

import app.scan.BaseScanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.scan.AppContextHolder;

import scandata.ScanResult2;

import idatasdk.IDataScanner;

import logcore.Logger2;

public class IDataScannerTool extends BaseScanner {

    private static final String TAG = "IDataScannerTool";
    /**
     * Extra key and broadcast action that carry the scanned text.
     */
    private static final String EXTRA_KEY_SCAN_RESULT = "value";
    private static final String ACTION_SCAN_RES = "android.intent.action.SCANRESULT";

    private IDataScanner mScanner;
    /**
     * Guards init so a scanner is set up once per foreground cycle; deInit clears it.
     */
    private boolean mInitSuccess;
    private BroadcastReceiver mIDataScanResultReceiver;


    /**
     * Resets through the application from AppContextHolder, then clears the reference and flag
     * even when no scanner existed.
     */
    private void deInit() {
        if (mScanner != null) {
            mScanner.reset(AppContextHolder.getInstance().getApplication());
        }
        mScanner = null;
        mInitSuccess = false;
    }

    @Override
    public void onCreate(Context applicationContext) {
        super.onCreate(applicationContext);
        // super.onCreate must run first because it supplies mApplicationContext used here.
        mScanner = new IDataScanner(mApplicationContext);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        init();
    }

    @Override
    public void onResume() {
        // The reset and output mode apply only when a scanner exists, but the receiver is
        // registered either way.
        if (mScanner != null) {
            mScanner.reset(mApplicationContext);
            mScanner.setOutputMode(1);
        }
        registerIDataScanResceiver();
    }

    @Override
    public void onPause() {
        unRegisterIDataScanResceiver();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        deInit();
    }

    private void init() {
        if (mInitSuccess) {
            return;
        }
        // Rebuilds the scanner after deInit has nulled it.
        if (mScanner == null) {
            mScanner = new IDataScanner(AppContextHolder.getInstance().getApplication());
        }
        mInitSuccess = true;
    }

    private void registerIDataScanResceiver() {
        // Without a context neither registration nor unregistration is possible.
        if (mApplicationContext == null) {
            return;
        }
        if (mIDataScanResultReceiver == null) {
            mIDataScanResultReceiver = new IDataScanResultReceiver();
        }
        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction(ACTION_SCAN_RES);
        mApplicationContext.registerReceiver(mIDataScanResultReceiver, userFilter);
    }

    private void unRegisterIDataScanResceiver() {
        if (mApplicationContext == null) {
            return;
        }
        if (mIDataScanResultReceiver == null) {
            return;
        }
        mApplicationContext.unregisterReceiver(mIDataScanResultReceiver);
    }

    @Override
    public void switchScanMode(int mode) {
        // The mode is recorded before the null check, so it is stored even when no scan can start.
        mCurrentTriggerType = mode;
        if (mScanner == null) {
            Logger2.error(TAG, "mScanner is null");
            return;
        }
        // Any mode other than 1, 2 or -1 is ignored.
        switch (mode) {
            case 1: {
                mScanner.setContinuousScan(false);
                mScanner.startScan();
                break;
            }
            case 2: {
                mScanner.setContinuousScan(true);
                mScanner.startScan();
                break;
            }
            case -1: {
                mScanner.setContinuousScan(false);
                mScanner.stopScan();
                break;
            }
        }
    }

    public class IDataScanResultReceiver
            extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mScannerCallback == null) {
                return;
            }
            // A null intent leaves the empty action, which fails the action check and returns.
            String msgAction = "";
            if (intent != null) {
                msgAction = intent.getAction();
            }
            Logger2.info(TAG, "action:" + msgAction);
            if (!TextUtils.equals(msgAction, ACTION_SCAN_RES)) {
                return;
            }
            String scanRes = intent.getStringExtra(EXTRA_KEY_SCAN_RESULT);
            // Only non-empty text is trimmed; null or empty text is still passed to the callback
            // as is.
            if (!TextUtils.isEmpty(scanRes)) {
                scanRes = scanRes.trim();
            }
            ScanResult2 res = new ScanResult2();
            res.setData(scanRes);
            mScannerCallback.onScanSuccess(res);
        }
    }

}
