/*
 * Controls a scanner service only through broadcasts and receives its results the same way. Each
 * onResume sends a settings intent with broadcast output mode, continuous scanning off, and the
 * result action and extra key, then registers IwristResultReceiver for that result action.
 * switchScanMode first broadcasts the continuous flag and then a command string: single scan for
 * 1, continuous scan for 2, stop for -1. onPause unregisters the receiver. The receiver trims the
 * result extra and hands it to the inherited callback.
 */
package com.dalveren.android.scanner.general.iwrist;

import app.scan.BaseScanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import scandata.ScanResult2;

public class IwristScannerTool extends BaseScanner {

    /**
     * Settings go to ACTION_SETTING, while scan commands go to ACTION_SCAN with a "command" extra.
     */
    private static final String ACTION_SETTING = "com.android.scanner.service_settings";
    private static final String ACTION_SCAN_RESULT = "com.android.server.scannerservice.broadcast";

    private static final String EXTRA_KEY_SEND_MODE = "barcode_send_mode";
    private static final String EXTRA_KEY_SCAN_CONTINUE = "scan_continue";
    /**
     * These two extras tell the service which action and extra key to use for results; the values
     * sent are ACTION_SCAN_RESULT and EXTRA_KEY_SCAN_RESULT, which are exactly what the receiver
     * filters on and reads.
     */
    private static final String EXTRA_KEY_SCAN_RESULT_BROADCAST = "action_barcode_broadcast";
    private static final String EXTRA_KEY_SCAN_RESULT_EXTRA = "key_barcode_broadcast";
    private static final String EXTRA_KEY_SCAN_RESULT = "scannerdata";
    private static final String ACTION_SCAN = "com.eastaeon.floatingbutton.KEY_DOWN";
    private BroadcastReceiver mIwristResultReceiver;

    @Override
    public void onResume() {
        // Settings are broadcast before the receiver is registered, on every resume, which also
        // resets continuous scanning to off.
        setInitParams();
        registerIwristBroadcastReceiver();
    }

    @Override
    public void switchScanMode(int mode) {
        mCurrentTriggerType = mode;
        // Every handled mode sends two broadcasts in order, the continuous flag and then the
        // command; other mode values are only recorded.
        switch (mode) {
            case 1: {
                continceScan(false);
                triggerIwristOnce();
                break;
            }
            case 2: {
                continceScan(true);
                triggerIwristContinue();
                break;
            }
            case -1: {
                continceScan(false);
                stopScan();
                break;
            }
        }
    }

    @Override
    public void onPause() {
        unRegisterIwristBroadcastReceiver();
    }

    private void registerIwristBroadcastReceiver() {
        if (mApplicationContext == null) {
            return;
        }
        if (mIwristResultReceiver == null) {
            mIwristResultReceiver = new IwristResultReceiver();
        }
        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction(ACTION_SCAN_RESULT);
        // Registered on each resume and unregistered on each pause.
        mApplicationContext.registerReceiver(mIwristResultReceiver, userFilter);
    }

    private void unRegisterIwristBroadcastReceiver() {
        if (mApplicationContext == null) {
            return;
        }
        if (mIwristResultReceiver == null) {
            return;
        }
        mApplicationContext.unregisterReceiver(mIwristResultReceiver);
    }

    /**
     * 扫码设置：Broadcast
     */
    private void setInitParams() {
        if (mApplicationContext == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SETTING);
        intent.putExtra(EXTRA_KEY_SEND_MODE, "BROADCAST");
        intent.putExtra(EXTRA_KEY_SCAN_CONTINUE, false);
        intent.putExtra(EXTRA_KEY_SCAN_RESULT_BROADCAST, ACTION_SCAN_RESULT);
        intent.putExtra(EXTRA_KEY_SCAN_RESULT_EXTRA, EXTRA_KEY_SCAN_RESULT);
        mApplicationContext.sendBroadcast(intent);
    }

    /**
     * Sends only the continuous flag on the settings action; the output mode and result keys from
     * setInitParams are not resent.
     */
    public void continceScan(boolean flag) {
        if (mApplicationContext == null) {
            return;
        }
        Intent i = new Intent(ACTION_SETTING);
        if (flag) {
            i.putExtra(EXTRA_KEY_SCAN_CONTINUE, true);
        } else {
            i.putExtra(EXTRA_KEY_SCAN_CONTINUE, false);
        }
        mApplicationContext.sendBroadcast(i);
    }

    /**
     * 扫码 一次性触发
     */
    private void triggerIwristOnce() {
        if (mApplicationContext == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN);
        // Each trigger helper differs only in this command string.
        intent.putExtra("command", "startScanOneTimes");
        mApplicationContext.sendBroadcast(intent);
    }

    /**
     * 扫码 连续触发
     */
    private void triggerIwristContinue() {
        if (mApplicationContext == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN);
        intent.putExtra("command", "startScan");
        mApplicationContext.sendBroadcast(intent);
    }

    /**
     * 扫码结束
     */
    private void stopScan() {
        if (mApplicationContext == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN);
        intent.putExtra("command", "stopScan");
        mApplicationContext.sendBroadcast(intent);

    }

    public class IwristResultReceiver
            extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no callback set, results are dropped before the action is checked.
            if (mScannerCallback == null) {
                return;
            }
            String msgAction = "";
            if (intent != null) {
                msgAction = intent.getAction();
            }
            // A null intent leaves msgAction empty, and TextUtils.equals also treats a null action
            // safely, so neither reaches getStringExtra.
            if (!TextUtils.equals(msgAction, ACTION_SCAN_RESULT)) {
                return;
            }
            // The extra name matches the one supplied to the service in setInitParams; a null or
            // empty value is delivered untrimmed.
            String scanRes = intent.getStringExtra(EXTRA_KEY_SCAN_RESULT);
            if (!TextUtils.isEmpty(scanRes)) {
                scanRes = scanRes.trim();
            }
            ScanResult2 res = new ScanResult2();
            res.setData(scanRes);
            mScannerCallback.onScanSuccess(res);
        }
    }
}
