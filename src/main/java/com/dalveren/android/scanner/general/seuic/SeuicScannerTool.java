/*
 * Controls a Seuic scanner service through broadcasts. onCreate tells the service to deliver
 * barcodes as broadcasts on "com.example.chinaautoid" with no end character and with sound, and
 * the inner receiver listens for that action between onResume and onPause. switchScanMode stores
 * the type first, then triggers once for 1, turns on continuous scanning and triggers for 2, or
 * turns it off for -1. Because the stored type persists, a pause stops continuous scanning and the
 * next resume restarts it.
 */
package com.dalveren.android.scanner.general.seuic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.scan.BaseScanner;
import scandata.ScanResult2;

public class SeuicScannerTool extends BaseScanner {

    /**
     * Sent as the "interval" extra only when continuous scanning is turned on.
     */
    private static final int CONTINUE_SCAN_INTERVAL_TIME = 1000;

    private BroadcastReceiver mSeuicReceiver;

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Runs after super.onCreate. If mApplicationContext is still null, the settings are not
        // sent.
        sendInitBroadcastReciever();
    }

    @Override
    public void onPause() {
        // Continuous scanning is stopped before the receiver goes away.
        if(mCurrentTriggerType == 2){
            stopContinueScan();
        }
        unRegisterReceiver();
    }

    @Override
    public void onResume() {
        registerReceiver();
        // The receiver is registered before continuous scanning restarts, so results from the
        // restart are caught.
        if(mCurrentTriggerType == 2){
            startContinueScan();
        }
    }

    @Override
    public void switchScanMode(int scannerType) {
        // Stored before acting, so onPause and onResume see the new type. Values other than 1, 2
        // and -1 are only stored.
        mCurrentTriggerType = scannerType;
        switch (scannerType) {
            case 1:{
                triggerSenuicOnce();
                break;
            }
            case 2:{
                startContinueScan();
                break;
            }
            case -1: {
                stopContinueScan();
                break;
            }
        }
    }

    private void registerReceiver(){
        if(mApplicationContext == null){
            return;
        }
        if(mSeuicReceiver == null){
            mSeuicReceiver = new SeuicResultReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("com.example.chinaautoid");
        mApplicationContext.registerReceiver(mSeuicReceiver, intentFilter);
    }

    private void unRegisterReceiver(){
        if(mApplicationContext == null){
            return;
        }
        if(mSeuicReceiver == null){
            return;
        }
        mApplicationContext.unregisterReceiver(mSeuicReceiver);
    }

    // 发送初始化广播
    private void sendInitBroadcastReciever(){
        if(mApplicationContext == null){
            return;
        }
        Intent intent = new Intent("com.android.scanner.service_settings");
        // Must match the action the receiver filters on, or results are never delivered.
        intent.putExtra("action_barcode_broadcast", "com.example.chinaautoid");
        intent.putExtra("barcode_send_mode", "BROADCAST");
        intent.putExtra("endchar", "NONE");
        intent.putExtra("sound_play", true);
        mApplicationContext.sendBroadcast(intent);
    }

    // 发送连续扫描广播
    private void sendContinueScanBroadcast(boolean isSend){
        if(mApplicationContext == null){
            return;
        }
        Intent intent = new Intent("com.android.scanner.service_settings");
        // Turning it off sends only scan_continue false, without an interval.
        if(isSend){
            intent.putExtra("interval", CONTINUE_SCAN_INTERVAL_TIME);
        }
        intent.putExtra("scan_continue", isSend);
        mApplicationContext.sendBroadcast(intent);
    }
    // 发送开始扫描广播
    private void triggerSenuicOnce(){
        if(mApplicationContext == null){
            return;
        }
        Intent intent = new Intent("com.scan.onStartScan");
        mApplicationContext.sendBroadcast(intent);
    }

    // 开启连续扫描
    private void startContinueScan(){
        // Continuous mode is set first, then one trigger starts the scanning.
        sendContinueScanBroadcast(true);
        triggerSenuicOnce();
    }

    // 停止扫描
    private void stopContinueScan(){
        sendContinueScanBroadcast(false);
    }


    public class SeuicResultReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(mScannerCallback==null) return;
            String action = intent!=null?intent.getAction():"";
            // A null intent gives an empty action, so it returns here before reading extras.
            if(!TextUtils.equals(action, "com.example.chinaautoid")) return;
            String result = intent.getStringExtra("scannerdata");
            // Whitespace is trimmed only from a non-empty value. Null is passed on as null.
            result = !TextUtils.isEmpty(result) ? result.trim(): result;
            ScanResult2<String> data = new ScanResult2<>();
            data.setData(result);
            mScannerCallback.onScanSuccess(data);
        }

    }
}
