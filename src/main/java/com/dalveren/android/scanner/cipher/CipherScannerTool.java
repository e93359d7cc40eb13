/*
 * Connects a CipherLab ReaderManager to the BaseScanner lifecycle and turns its decoded-data
 * broadcasts into ScanResult2 callbacks. onForeground obtains the manager, creates a background
 * HandlerThread and ReaderHandler on first use, and posts a configuration message delayed by one
 * second; onBackground releases the manager and drops any queued messages. onResume registers a
 * receiver for three CipherLab actions: two of them deliver decoded text, and the
 * service-connected one reapplies output settings and activates the reader. switchScanMode with
 * mode 1 posts a soft-trigger message, and every message carries the manager reference held at
 * posting time in msg.obj.
 */
package com.dalveren.android.scanner.cipher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import app.scan.BaseScanner;

import com.cipherlab.barcode.ReaderManager;
import com.cipherlab.barcode.decoder.Enable_State;
import com.cipherlab.barcode.decoder.KeyboardEmulationType;
import com.cipherlab.barcode.decoder.OutputEnterChar;
import com.cipherlab.barcode.decoder.OutputEnterWay;
import com.cipherlab.barcode.decoder.TriggerType;
import com.cipherlab.barcode.decoderparams.ReaderOutputConfiguration;
import com.cipherlab.barcode.decoderparams.UserPreference;

import scandata.ScanResult2;

import logcore.Logger2;

/**
 * cipher 扫码统一类
 */
public class CipherScannerTool extends BaseScanner {

    private static final String TAG = "CipherScannerTool";
    private static final String THREAD_NAME = "CIPHER_SCAN_THREAD";
    /**
     * Message codes read by ReaderHandler; both are removed together in onBackground.
     */
    private static final int WHAT_SET_CONFIGURATION = 1;
    private static final int WHAT_ONCE_SCAN = 2;
    /**
     * Created lazily in onResume and reused on every later resume and pause.
     */
    private BroadcastReceiver mDataReceiver;
    /**
     * The handler and its thread are created once and kept across background cycles; onBackground
     * only clears their queued messages.
     */
    private ReaderHandler mHandler;
    private HandlerThread mThread;

    /**
     * Set in initClipher and cleared in releaseClipher; while it is null the receiver skips its
     * service-connected setup.
     */
    private ReaderManager mReaderManager;

    /**
     * A new manager is obtained on every call, but the thread and handler only on the first; the
     * configuration then runs 1000 ms later on the handler thread, not on the caller's thread.
     */
    public void initClipher() {
        mReaderManager = ReaderManager.InitInstance(mApplicationContext);

        if (mHandler == null) {
            if (mThread == null) {
                mThread = new HandlerThread(THREAD_NAME);
                mThread.setPriority(HandlerThread.MAX_PRIORITY);
                mThread.start();
            }

            Looper threadLooper = mThread.getLooper();
            mHandler = new ReaderHandler(threadLooper);

        }
        Message msg = new Message();
        // The handler uses this captured reference rather than the field, so a later release does
        // not change what a queued message holds.
        msg.obj = mReaderManager;
        msg.what = WHAT_SET_CONFIGURATION;
        //延迟执行
        mHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void onBackground() {
        Logger2.info(TAG, "onBackground()");
        // Releasing first and then removing both message codes keeps a queued configuration or
        // trigger, still holding the released manager, from running afterwards.
        releaseClipher();
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_ONCE_SCAN);
            mHandler.removeMessages(WHAT_SET_CONFIGURATION);
        }

    }

    @Override
    public void onForeground() {
        Logger2.info(TAG, "onForeground()");
        initClipher();
    }

    @Override
    public void onPause() {
        // Nothing to unregister when onResume never created the receiver.
        if (mDataReceiver == null) {
            return;
        }
        mApplicationContext.unregisterReceiver(mDataReceiver);
    }

    @Override
    public void onResume() {
        // The same receiver instance is registered again on each resume.
        if (mDataReceiver == null) {
            mDataReceiver = new ScanDataReceiver();
        }
        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA");
        userFilter.addAction("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP");
        userFilter.addAction("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED");
        mApplicationContext.registerReceiver(mDataReceiver, userFilter);
    }


    /**
     * Nulling after Release makes repeated calls no-ops.
     */
    public void releaseClipher() {
        Logger2.info(TAG, "releaseClipher()");
        if (mReaderManager != null) {
            mReaderManager.Release();
            mReaderManager = null;
        }
    }


    public class ReaderHandler extends Handler {

        public ReaderHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            int what = msg.what;
            ReaderManager manager = null;
            // Any other payload leaves manager null, so both message codes log an error and
            // return.
            if (msg.obj instanceof ReaderManager) {
                manager = (ReaderManager) msg.obj;
            }
            switch (what) {
                case WHAT_SET_CONFIGURATION:
                    if (manager == null) {
                        Logger2.error(TAG, "cipher configuration failure:readerManager is null");
                        return;
                    }
                    // Catching here keeps an SDK exception from escaping handleMessage on the
                    // looper thread.
                    try {
                        setConfiguration(manager);
                        Logger2.info(TAG, "cipher configuration success");
                    } catch (Exception e) {
                        Logger2.exception(TAG, e);
                        Logger2.info(TAG, "cipher configuration failure");
                    }
                    break;
                case WHAT_ONCE_SCAN:
                    if (manager == null) {
                        Logger2.error(TAG, "SoftScanTrigger failure:readerManager is null");
                        return;
                    }
                    manager.SoftScanTrigger();
                    Logger2.info(TAG, "cipher SoftScanTrigger......");
                default:
                    break;
            }
        }
    }


    public class ScanDataReceiver
            extends BroadcastReceiver {

        /**
         * Decoded text is dropped while no scanner callback is set.
         */
        public final void dispatchScanData(@NonNull String scanResult) {
            if (mScannerCallback == null) {
                return;
            }
            ScanResult2 data = new ScanResult2();
            data.setData(scanResult);
            mScannerCallback.onScanSuccess(data);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both data actions carry the decoded text in the same "Decoder_Data" extra.
            if (intent.getAction().equals("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA")) {
                dispatchScanData(intent.getStringExtra("Decoder_Data"));
            } else if (intent.getAction().equals("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP")) {
                dispatchScanData(intent.getStringExtra("Decoder_Data"));
            } else if (intent.getAction().equals("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED")) {
                // The manager may already be released when the service connects, so setup is
                // skipped in that case.
                if (mReaderManager == null) {
                    return;
                }
                mReaderManager.GetReaderType();
                // Same read-modify-write of the output settings as in setConfiguration, then the
                // reader is switched active.
                ReaderOutputConfiguration fd = new ReaderOutputConfiguration();
                mReaderManager.Get_ReaderOutputConfiguration(fd);
                fd.enableKeyboardEmulation = KeyboardEmulationType.None;
                fd.autoEnterWay = OutputEnterWay.Disable;
                fd.autoEnterChar = OutputEnterChar.None;
                fd.showCodeType = Enable_State.FALSE;
                fd.showCodeLen = Enable_State.FALSE;
                fd.szPrefixCode = "";
                fd.szSuffixCode = "";
                fd.useDelim = ':';
                mReaderManager.Set_ReaderOutputConfiguration(fd);
                mReaderManager.SetActive(true);
            }
        }
    }

    /**
     * Each block reads the current settings from the SDK into a fresh object, changes some fields
     * and writes it back, so fields not touched keep their device values.
     */
    private void setConfiguration(ReaderManager manager) {
        if (manager != null) {
            //configuration for keyboard
            ReaderOutputConfiguration cfg = new ReaderOutputConfiguration();
            manager.Get_ReaderOutputConfiguration(cfg); //Read From SDK
            // Keyboard emulation, auto-enter and code type or length output are turned off, and
            // prefix and suffix are emptied.
            cfg.enableKeyboardEmulation = KeyboardEmulationType.None;
            cfg.autoEnterWay = OutputEnterWay.Disable;
            cfg.autoEnterChar = OutputEnterChar.None;
            cfg.showCodeType = Enable_State.FALSE;
            cfg.showCodeLen = Enable_State.FALSE;
            cfg.szPrefixCode = "";
            cfg.szSuffixCode = "";
            cfg.useDelim = ':';
            manager.Set_ReaderOutputConfiguration(cfg);
        }

        if (manager != null) {
            manager.GetReaderType();
            UserPreference usrCfg = new UserPreference();
            manager.Get_UserPreferences(usrCfg);
            Enable_State defaultState = Enable_State.NotSupport;
            // Laser on-time of 3000 ms.
            usrCfg.laserOnTime = 3000;
            usrCfg.triggerMode = TriggerType.PresentationMode;
            // 60000 × 10 = 600000 ms, i.e. ten minutes.
            usrCfg.timeoutPresentationMode = 60000 * 10; //60000 milliSecond == 1 minute
            usrCfg.triggerPresentationMode = Enable_State.TRUE;
            // level mode is what finally gets applied
            usrCfg.triggerMode = TriggerType.LevelMode;
            usrCfg.triggerPresentationMode = Enable_State.FALSE;
            manager.Set_UserPreferences(usrCfg);
        }
    }


    @Override
    public void switchScanMode(int mode) {
        // The mode is stored for any value, but only mode 1 triggers a scan.
        mCurrentTriggerType = mode;
        switch (mode) {
            case 1: {
                triggerCipherOnce();
                break;
            }
        }
    }


    /**
     * Posts immediately to the handler created in initClipher, so onForeground must have run
     * first.
     */
    private void triggerCipherOnce() {
        Message msg = new Message();
        msg.obj = mReaderManager;
        msg.what = WHAT_ONCE_SCAN;
        mHandler.sendMessage(msg);
    }
}
