/*
 * Controls a Unitech scan service entirely through broadcast intents and takes barcode text back
 * through a broadcast receiver. onCreate sends the service start broadcast. onResume sets scan2key
 * to false and registers the data receiver. onPause sets scan2key to true and unregisters the
 * receiver, so scans reach the callback only between onResume and onPause. switchScanMode and
 * updateScanConfig turn trigger modes and feedback settings into setting, soft-scan, vibration and
 * sound broadcasts. Every sender returns without doing anything while mApplicationContext is null.
 */
package com.dalveren.android.scanner.general.unitech;

import app.scan.BaseScanner;
import app.scan.ScanConfig;
import scandata.ScanResult2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

public class UnitechScannerTool extends BaseScanner {
    /**
     * Both intent fields are rebuilt on every setOutputByIntent call and hold only the last pair
     * that was sent.
     */
    private Intent mInitIntent;
    private Intent mScanToKeyIntent;
    private BroadcastReceiver mUnitechReceiver;

    private void registerUnitechReceiver() {
        if (mApplicationContext == null) {
            return;
        }

        // The receiver is created once and reused across pause and resume cycles, because
        // unregistering does not clear this field.
        if (mUnitechReceiver == null) {
            mUnitechReceiver = new UnitechDataReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("unitech.scanservice.data");
        mApplicationContext.registerReceiver(mUnitechReceiver, filter);
    }

    /**
     * Sends the soft scan key action with extra "scan" set to flag; switchScanMode sends false and
     * then true for modes 1 and 2.
     */
    private void sendSoftwareScanBroadcast(boolean flag) {
        if (mApplicationContext == null) {
            return;
        }

        Bundle mBundle = new Bundle();
        mBundle.putBoolean("scan", flag);
        Intent intent =  new Intent()
                .setAction("unitech.scanservice.software_scankey")
                .putExtras(mBundle);

        mApplicationContext.sendBroadcast(intent);
    }

    private void setOutputByIntent(boolean flag) {
        if (mApplicationContext == null) {
            return;
        }

        mInitIntent = new Intent();
        mScanToKeyIntent = new Intent();

        // Both branches send the same init intent with enable true; they differ only in the
        // scan2key extra, which is false on resume and true on pause.
        if (flag) {
            // resume
            mInitIntent.setAction("unitech.scanservice.init");
            mInitIntent.putExtra("enable", true);
            mScanToKeyIntent.setAction("unitech.scanservice.scan2key_setting");
            mScanToKeyIntent.putExtra("scan2key", false);
        } else {
            // pause
            mInitIntent.setAction("unitech.scanservice.init");
            mInitIntent.putExtra("enable", true);
            mScanToKeyIntent.setAction("unitech.scanservice.scan2key_setting");
            mScanToKeyIntent.putExtra("scan2key", true);
        }

        mApplicationContext.sendBroadcast(mInitIntent);
        mApplicationContext.sendBroadcast(mScanToKeyIntent);
    }

    /**
     * Only the low 16 bits of setFlag are used. Codes above 0xEF are marked extended and split
     * into a high byte EXT and a low byte NUM; for example, 0x0123 gives EXT 0x01 and NUM 0x23.
     * The 138 from setContinueScan is not extended, so EXT is 0 and NUM is (byte)138, which is
     * -118 as a signed byte. value is also narrowed, so only its low 8 bits reach VALUE.
     */
    private void setScannerOption(int index, int setFlag, int value) {
        if (mApplicationContext == null) {
            return;
        }

        int opt = 0x0000FFFF & setFlag;
        boolean ext = (opt > 0x00EF);
        byte extcmd = 0, cmd;
        if (ext) {
            extcmd = (byte)((opt >> 8) & 0x00FF);
            cmd = (byte)(opt & 0x00FF);
        } else {
            cmd = (byte)(opt & 0x00FF);
        }
        byte scannerValue = (byte) value;

        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", index);
        bundle.putBoolean("EXTEND", ext);
        bundle.putByte("EXT", extcmd);
        bundle.putByte("NUM", cmd);
        bundle.putByte("VALUE", scannerValue);

        Intent settingIntent = new Intent()
                .setAction("unitech.scanservice.setting")
                .putExtras(bundle);

        mApplicationContext.sendBroadcast(settingIntent);
    }

    /**
     * The bundle carries close=true for both the start and the close action; flag only chooses
     * which action is sent.
     */
    private void setScannerServiceBroadCast(boolean flag) {
        if (mApplicationContext == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("close", true);
        Intent intent =  new Intent();
        String intnetAction;

        if (flag) {
            // start
            intnetAction = "unitech.scanservice.start";
        } else {
            intnetAction = "unitech.scanservice.close";
        }
        intent.setAction(intnetAction).putExtras(bundle);
        mApplicationContext.sendBroadcast(intent);
    }

    /**
     * Does nothing if no receiver was ever created. The field is not cleared, so a later
     * registerUnitechReceiver registers the same instance again.
     */
    private void unRegisterUnitechReceiver() {
        if (mApplicationContext == null) {
            return;
        }

        if (mUnitechReceiver == null) {
            return;
        }

        mApplicationContext.unregisterReceiver(mUnitechReceiver);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);

        initScannerConfig();
    }

    @Override
    public void onPause() {
        setOutputByIntent(false);
        unRegisterUnitechReceiver();
    }

    @Override
    public void onResume() {
        setOutputByIntent(true);
        registerUnitechReceiver();
    }

    /**
     * The mode is stored before any broadcast. Mode 1 turns continuous scanning off and mode 2
     * turns it on, and both then send the soft scan key false and then true. Mode -1 only turns
     * continuous scanning off. Any other value is stored but sends nothing.
     */
    @Override
    public void switchScanMode(int triggerType) {
        mCurrentTriggerType = triggerType;
        switch (mCurrentTriggerType) {
            case 1:
                setContinueScan(false);
                sendSoftwareScanBroadcast(false);
                sendSoftwareScanBroadcast(true);
                break;
            case 2:
                setContinueScan(true);
                sendSoftwareScanBroadcast(false);
                sendSoftwareScanBroadcast(true);
                break;
            case -1:
                setContinueScan(false);
                break;
            default:
                break;
        }

    }

    @Override
    public void updateScanConfig(ScanConfig scanConfig) {
        if (mApplicationContext == null) {
            return;
        }

        // For each setting, a mode of 1 sends true and -1 sends false. Any other value leaves the
        // intent with no extras, so getExtras returns null and nothing is broadcast. Roll mode
        // drives vibration and yaw mode drives sound.
        Intent vibrationIntent = new Intent("unitech.scanservice.vibration");
        if (scanConfig.getRollMode() == 1) {
            vibrationIntent.putExtra("vibration", true);
        } else if (scanConfig.getRollMode() == -1) {
            vibrationIntent.putExtra("vibration", false);
        }
        if (vibrationIntent.getExtras() != null) {
            mApplicationContext.sendBroadcast(vibrationIntent);
        }

        Intent soundIntent = new Intent("unitech.scanservice.sound");
        if (scanConfig.getYawMode() == 1) {
            soundIntent.putExtra("sound", true);
        } else if (scanConfig.getYawMode() == -1) {
            soundIntent.putExtra("sound", false);
        }
        if (soundIntent.getExtras() != null) {
            mApplicationContext.sendBroadcast(soundIntent);
        }
    }

    private void initScannerConfig() {
        setScannerServiceBroadCast(true);
    }

    /**
     * Continuous mode writes value 7 and single mode writes 0 to option 138 at index 2 through
     * setScannerOption.
     */
    private void setContinueScan(boolean isContinueScan) {
        int scanValue = isContinueScan ? 7 : 0;

        setScannerOption(2, 138, scanValue);
    }

    /**
     * An inner class, so it reads the outer mScannerCallback. Broadcasts are dropped while no
     * callback is set or when the action is not the data action.
     */
    public class UnitechDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mScannerCallback == null) {
                return;
            }

            if (!TextUtils.equals(intent.getAction(), "unitech.scanservice.data")) {
                return;
            }

            // If the text extra is missing, this is null; isEmpty then skips the trim, and null is
            // passed on as the result data.
            String mScannerResult = intent.getStringExtra("text");

            if (!TextUtils.isEmpty(mScannerResult)) {
                // strip leading and trailing whitespace and line breaks
                mScannerResult = mScannerResult.trim();
            }

            ScanResult2 mResult = new ScanResult2();
            mResult.setData(mScannerResult);

            mScannerCallback.onScanSuccess(mResult);
        }
    }

}
