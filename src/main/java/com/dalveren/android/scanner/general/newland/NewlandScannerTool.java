/*
 * Drives a Newland scan engine entirely through system broadcasts. onResume sends the initial
 * engine settings and registers a receiver for result broadcasts, and onPause unregisters it.
 * switchScanMode turns a requested trigger type into a trigger-mode config broadcast plus a
 * single-trigger or stop broadcast, then stores the type in mCurrentTriggerType, which
 * continceScan reads so that it only broadcasts when entering or leaving type 2. updateScanConfig
 * maps three feedback flags to notify extras. Results arrive in the inner receiver and go to
 * mScannerCallback as a success or, if enabled, an error.
 */
package com.dalveren.android.scanner.general.newland;

import app.scan.BaseScanner;
import app.scan.ScanConfig;
import scandata.ScanError;
import scandata.ScanResult2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class NewlandScannerTool extends BaseScanner {
    private static final String ACTION_CHANGE_CONFIG = "ACTION_BAR_SCANCFG"; // 广播改变扫描引擎配置
    private static final String ACTION_STOP_SCAN = "nlscan.action.STOP_SCAN"; // 广播停止扫描
    private static final String ACTION_ONCE = "nlscan.action.SCANNER_TRIG"; // 广播触发一次扫描
    private static final String INTENT_FILTER_SCAN = "nlscan.action.SCANNER_RESULT";
    private static final String EXTRA_KEY_SCAN_MODE = "EXTRA_SCAN_MODE"; // 扫描模式   // 扫描引擎配置参数
    private static final String EXTRA_KEY_TRIG_MODE = "EXTRA_TRIG_MODE"; // 触发模式 // 扫描引擎配置参数
    private static final String EXTRA_KEY_SCAN_AUTONET = "EXTRA_SCAN_AUTOENT"; // 扫描后是否自动发送回车键 // 扫描引擎配置参数
    private static final String EXTRA_SCAN_NOTIFY_VIBRATION = "EXTRA_SCAN_NOTY_VIB"; // 扫描后震动提示 [0, 1] // 扫描引擎配置参数
    private static final String EXTRA_SCAN_NOTIFY_SOUND = "EXTRA_SCAN_NOTY_SND"; // 扫描后声音提示 [0, 1] // 扫描引擎配置参数
    private static final String EXTRA_SCAN_NOTIFY_LED = "EXTRA_SCAN_NOTY_LED"; // 扫描后LED灯提示 [0, 1] // 扫描引擎配置参数
    /**
     * Created lazily on the first registration and kept afterwards, so every resume registers the
     * same instance.
     */
    private BroadcastReceiver mNewlandResultReceiver;

    @Override
    public void onResume() {
        // Runs on every resume, so trigger mode 2 is sent again each time, whatever
        // mCurrentTriggerType holds.
        setInitParams();
        registerNewlandBroadcastReceiver();
    }

    @Override
    public void onPause() {
        unRegisterNewlandBroadcastReceiver();
    }

    @Override
    public void switchScanMode(int scannerType) {
        // Example: going from 1 to 2 calls continceScan(true) while the stored type is still 1, so
        // trig mode 1 is sent, then one trigger. Going from 2 to -1 sends trig mode 2, then a stop
        // broadcast. Any other value sends nothing but is still stored below.
        switch (scannerType) {
            case 1:{
                continceScan(false);
                triggerNewlandOnce();
                break;
            }
            case 2:{
                continceScan(true);
                triggerNewlandOnce();
                break;
            }
            case -1: {
                continceScan(false);
                stopScan();
                break;
            }
            default:{
                break;
            }
        }
        // Must come after the switch, because continceScan compares against the previous type to
        // decide whether to broadcast.
        mCurrentTriggerType = scannerType;
    }

    @Override
    public void updateScanConfig(ScanConfig config) {
        if(mApplicationContext == null){
            return;
        }
        // For each getter, 1 puts extra value 1 and -1 puts 0. Any other value leaves that extra
        // out.
        Intent intent = new Intent(ACTION_CHANGE_CONFIG);
        // 扫描反馈是否显示震动
        if(config.getRollMode() == 1){
            intent.putExtra(EXTRA_SCAN_NOTIFY_VIBRATION, 1);
        }else if(config.getRollMode() == -1){
            intent.putExtra(EXTRA_SCAN_NOTIFY_VIBRATION, 0);
        }
        // 扫描反馈是否显示灯光
        if(config.getMouthMode() == 1){
            intent.putExtra(EXTRA_SCAN_NOTIFY_LED, 1);
        }else if(config.getMouthMode() == -1){
            intent.putExtra(EXTRA_SCAN_NOTIFY_LED, 0);
        }
        // 扫描反馈是否显示声音提示
        if(config.getYawMode() == 1){
            intent.putExtra(EXTRA_SCAN_NOTIFY_SOUND, 1);
        }else if(config.getYawMode() == -1){
            intent.putExtra(EXTRA_SCAN_NOTIFY_SOUND, 0);
        }
        // getExtras is null when nothing was put, so a config with no flag at 1 or -1 sends no
        // broadcast.
        if(intent.getExtras() != null){
            mApplicationContext.sendBroadcast(intent);
        }
    }

    // 设置初始参数
    private void setInitParams(){
        Intent intent = new Intent(ACTION_CHANGE_CONFIG);
        // 扫描模式
        intent.putExtra(EXTRA_KEY_SCAN_MODE,3);
        // 触发模式
        intent.putExtra(EXTRA_KEY_TRIG_MODE,2);
        intent.putExtra(EXTRA_KEY_SCAN_AUTONET,0);
        mApplicationContext.sendBroadcast(intent);
    }

    // 发送扫描广播
    public void continceScan(boolean isBroadcast){
        // Enabling is skipped when the type is already 2, and disabling is skipped unless it is 2.
        // Example: with type 1, switching to -1 calls continceScan(false), which returns here.
        if(isBroadcast && mCurrentTriggerType == 2){
            return;
        }
        if(!isBroadcast && mCurrentTriggerType != 2){
            return;
        }
        if(mApplicationContext == null){
            return;
        }
        Intent intent = new Intent(ACTION_CHANGE_CONFIG);
        if(isBroadcast){
            // 触发模式， 1. 连续扫描
            intent.putExtra(EXTRA_KEY_TRIG_MODE, 1);
        }else{
            // 触发模式， 2. 停止扫描
            intent.putExtra(EXTRA_KEY_TRIG_MODE, 2);
        }
        mApplicationContext.sendBroadcast(intent);
    }

    private void stopScan(){
        if(mApplicationContext == null){
            return;
        }
        Intent intent = new Intent(ACTION_STOP_SCAN);
        mApplicationContext.sendBroadcast(intent);
    }

    private void triggerNewlandOnce(){
        if(mApplicationContext == null){
            return;
        }
        Intent intent = new Intent(ACTION_ONCE);
        mApplicationContext.sendBroadcast(intent);
    }

    private void registerNewlandBroadcastReceiver(){
        if(mApplicationContext == null){
            return;
        }
        if(mNewlandResultReceiver == null){
            mNewlandResultReceiver = new NewlandResultReceiver();
        }
        IntentFilter intentFilter = new IntentFilter(INTENT_FILTER_SCAN);
        mApplicationContext.registerReceiver(mNewlandResultReceiver, intentFilter);
    }

    private void unRegisterNewlandBroadcastReceiver(){
        if(mApplicationContext == null){
            return;
        }
        if(mNewlandResultReceiver == null){
            return;
        }
        // The field is not cleared, so the next onResume reuses this receiver.
        mApplicationContext.unregisterReceiver(mNewlandResultReceiver);
    }
    public class NewlandResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no callback, results are dropped.
            if(mScannerCallback==null) return;
            // A null intent yields an empty action, which fails the check below and returns before
            // any extra is read.
            String action = intent!=null?intent.getAction():"";
            if(!TextUtils.equals(action, INTENT_FILTER_SCAN)) return;
            String barcode1 = intent.getStringExtra("SCAN_BARCODE1");  // 条码结果值
            String barcode2 = intent.getStringExtra("SCAN_BARCODE2");
            int barcodeType= intent.getIntExtra("SCAN_BARCODE_TYPE", -1);
            String scanState = intent.getStringExtra("SCAN_STATE");
            // Only the exact state "ok" counts as success. A missing or other state takes the
            // error path.
            if("ok".equals(scanState)){
                // Whitespace is trimmed only from a non-empty value. A null barcode is passed on
                // as null.
                barcode1 = !TextUtils.isEmpty(barcode1) ? barcode1.trim() : barcode1;
                ScanResult2<String> result = new ScanResult2<>();
                result.setData(barcode1);
                mScannerCallback.onScanSuccess(result);
            }else{
                // An error is reported only when the callback opts in, and it carries no data.
                if(mScannerCallback.isOpenScanError()){
                    ScanError<String> error = new ScanError<>();
                    mScannerCallback.onScanError(error);
                }
            }
        }
    }
}
