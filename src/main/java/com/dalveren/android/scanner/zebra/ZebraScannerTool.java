/*
 * Connects the EMDK barcode scanner to the BaseScanner lifecycle and forwards its scans and states
 * to mScannerCallback on the main thread. onForeground asks EMDK for a manager, and onOpened uses
 * it to get the default scanner, register this object as data and status listener and enable the
 * scanner. Each time the scanner reports IDLE, onStatus picks a trigger type, applies the decoder
 * settings once and submits a new read, so reading continues without outside calls. Data and
 * status events are posted through a main-looper Handler that only exists between onResume and
 * onPause. onBackground and onClosed tear everything down.
 */
package com.dalveren.android.scanner.zebra;

import android.os.Handler;
import android.os.Looper;

import app.scan.BaseScanner;

import scandata.ScanError;
import scandata.ScanResult2;
import scandata.ScanStatus;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.ScanDataCollection.ScanData;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;

import java.util.ArrayList;

import logcore.Logger2;

public class ZebraScannerTool extends BaseScanner implements EMDKManager.EMDKListener, Scanner.StatusListener, Scanner.DataListener {
    public static final String TAG = "PDA-ZebraScannerTool";
    /**
     * Event codes carried by ZebraEventRunnable and switched on in its run method: data, status
     * and error.
     */
    private final int I_ON_DATA = 0;
    private final int I_ON_STATUS = 1;
    private final int I_ON_ERROR = 2;
    private BarcodeManager mBarcodeManager;
    private EMDKManager mEmdkManager;
    private Scanner mScanner;
    private Handler mScanHandler;
    /**
     * Only tested for null as a sign that events may be posted; callIOnScannerEvent builds a fresh
     * runnable for each event instead of reusing this one.
     */
    private ZebraEventRunnable mEventRunnable;
    private boolean mInitSuccess;
    /**
     * Makes setScannerParameters run on the first IDLE after setup only; deInitScanner clears it
     * so the next setup applies the decoders again.
     */
    private boolean mAlreadySetConfig;
    /**
     * Set by switchScanMode to ask for a SOFT_ONCE trigger on the next IDLE, then cleared once
     * that trigger type is set, and set again after the 500 ms pause in trigger mode 2.
     */
    private boolean mSoftTriger;

    /**
     * Each event gets its own runnable, so events queued close together do not overwrite each
     * other's fields. The handler is read into a local once, and events are dropped when onPause
     * has cleared it.
     */
    private void callIOnScannerEvent(int event, String data, ScanStatus status) {
        Handler handler = mScanHandler;
        if (mEventRunnable != null && handler != null) {
            ZebraEventRunnable runnable = new ZebraEventRunnable();
            runnable.setEvent(event, data, status);
            handler.post(runnable);
        }
    }

    private void deInitBarcodeManager() {
        if (mEmdkManager != null) {
            mEmdkManager.release(EMDKManager.FEATURE_TYPE.BARCODE);
        }
    }

    /**
     * getEMDKManager reports the manager later through onOpened. initScanner here only gets a
     * barcode manager if an earlier onOpened left mEmdkManager set; otherwise setup continues in
     * onOpened.
     */
    private void init() {
        if (mInitSuccess) {
            return;
        }

        EMDKResults results = EMDKManager.getEMDKManager(mApplicationContext, this);

        if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
            Logger2.info(TAG, "onForeground():EMDKManager Request Failed");
            return;
        }

        initScanner();
    }

    private void initScanner() {
        initialBarcodeManager();
        initializeScanner();
    }

    private void initialBarcodeManager() {
        if (mEmdkManager == null) {
            Logger2.info(TAG, "initialBarcodeManager():EMDKManager is null");

            return;
        }

        // get the feature object
        mBarcodeManager = (BarcodeManager) mEmdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);
    }

    private void initializeScanner() {
        if (mBarcodeManager == null) {
            Logger2.info(TAG, "initializeScanner():BarcodeManager is null");
            return;
        }

        try {
            mScanner = mBarcodeManager.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT);
            if (mScanner == null) {
                Logger2.info(TAG, "initializeScanner():Scanner is null");
                return;
            }

            // add data listener
            mScanner.addDataListener(this);

            // add status listener
            mScanner.addStatusListener(this);

            if (!mScanner.isEnabled()) {
                mScanner.enable();
            }
            mInitSuccess = true;

        } catch (ScannerException e) {
            Logger2.error(TAG, "initializeScanner() - ScannerException " + e.getMessage(), e);
        } catch (Exception e) {
            Logger2.error(TAG, "initializeScanner() - Exception " + e.getMessage(), e);
        }
    }

    /**
     * Submits a read only when the scanner is enabled and no read is pending, so a second submit
     * is skipped.
     */
    private void read(Scanner scanner) {
        if (scanner == null) {
            return;
        }

        try {
            Logger2.debug(TAG, "read(): scanner.isEnabled():" + scanner.isEnabled());

            if (scanner.isEnabled() && !scanner.isReadPending()) {
                // submit read
                scanner.read();
            }
        } catch (ScannerException e) {
            Logger2.error(TAG, "read() error:" + e.getMessage(), e);
        }
    }

    /**
     * Clearing mInitSuccess lets the next onForeground or onOpened run setup again.
     */
    private void releaseEmdk() {
        // Clean up the objects created by EMDK manager
        if (mEmdkManager != null) {
            mEmdkManager.release();
            mEmdkManager = null;
        }

        mInitSuccess = false;
    }

    public void cancelReading() {
        if (mScanner == null) {
            return;
        }

        try {
            if (mScanner.isReadPending()) {
                mScanner.cancelRead();
            }
        } catch (ScannerException e) {
            Logger2.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Teardown order is scanner first, then the barcode feature, then the whole EMDK manager.
     */
    public void deInitScanner() {
        deInitialScanner();
        deInitBarcodeManager();
        releaseEmdk();
        mAlreadySetConfig = false;
    }

    /**
     * A pending read is cancelled before disabling. mScanner is set to null even when one of these
     * calls throws, so later calls see no scanner.
     */
    public void deInitialScanner() {
        if (mScanner != null) {
            try {
                if (mScanner.isReadPending()) {
                    mScanner.cancelRead();
                }

                mScanner.disable();
                mScanner.removeDataListener(this);
                mScanner.removeStatusListener(this);
                mScanner.release();
            } catch (ScannerException e) {
                Logger2.error(TAG, "deInitialScanner() - ScannerException " + e.getMessage(), e);
            }
            // Nulling here even after an exception keeps cancelReading and switchScanMode from
            // using a released scanner.
            mScanner = null;
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        deInitScanner();
    }

    @Override
    public void onClosed() {
        Logger2.info(TAG, "EMDKManager closed....");
        deInitScanner();
    }

    /**
     * Drops null or unsuccessful collections. Only the first ScanData is forwarded; further
     * barcodes in the same collection are ignored.
     */
    @Override
    public void onData(ScanDataCollection scanDataCollection) {
        if (scanDataCollection == null) {
            return;
        }

        if (scanDataCollection.getResult() != ScannerResults.SUCCESS) {
            return;
        }

        ArrayList<ScanData> scanDataList = scanDataCollection.getScanData();

        if (scanDataList != null && scanDataList.size() > 0) {
            ScanData scanData = scanDataList.get(0);
            String mResult = scanData.getData();

            callIOnScannerEvent(I_ON_DATA, mResult, null);
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        init();
    }

    /**
     * Ignored once setup has succeeded, so a repeated open does not register the listeners twice.
     */
    @Override
    public void onOpened(EMDKManager emdkManager) {
        if (mInitSuccess) {
            return;
        }

        Logger2.info(TAG, "EMDKManager opened....");

        mEmdkManager = emdkManager;
        initScanner();
    }

    @Override
    public void onPause() {
        // removeCallbacksAndMessages(null) drops events that are still queued, so no callback
        // fires after pause.
        if (mScanHandler != null && mEventRunnable != null) {
            mScanHandler.removeCallbacksAndMessages(null);
        }
        mScanHandler = null;
        mEventRunnable = null;
    }

    @Override
    public void onResume() {
        mScanHandler = new Handler(Looper.getMainLooper());
        mEventRunnable = new ZebraEventRunnable();
    }

    /**
     * Maps scanner states to codes: SCANNING 1, WAITING 2, DISABLED 3, IDLE 4, ERROR 5. Any other
     * state is sent as -1 with an empty message. Every call posts one status event, including IDLE
     * after it submits the next read.
     */
    @Override
    public void onStatus(StatusData statusData) {
        String status = "";
        int statusCode = -1;

        StatusData.ScannerStates state = statusData.getState();
        switch (state) {
            case IDLE:
                statusCode = 4;
                try {
                    // set trigger type
                    if (mScanner.isEnabled() && !mScanner.isReadPending()) {
                        // Trace for mode 2 after switchScanMode(2): the first IDLE sets SOFT_ONCE
                        // and clears mSoftTriger, then the block below sleeps 500 ms, sets it
                        // again and reads, so every later IDLE repeats a soft read about every
                        // half second. In mode 1 only the first IDLE after the switch is SOFT_ONCE
                        // and later ones are HARD. With -1 it is always HARD. For other values the
                        // trigger type is left unchanged.
                        if (mCurrentTriggerType != -1) {
                            switch (mCurrentTriggerType) {
                                case 1:
                                case 2:
                                    if (mSoftTriger) {
                                        mScanner.triggerType = Scanner.TriggerType.SOFT_ONCE;
                                        mSoftTriger = false;
                                    } else {
                                        mScanner.triggerType = Scanner.TriggerType.HARD;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            mScanner.triggerType = Scanner.TriggerType.HARD;
                        }

                        // set scanner config
                        if (!mAlreadySetConfig) {
                            setScannerParameters();
                            mAlreadySetConfig = true;
                        }

                        // The sleep blocks the thread that delivered this status callback for 500
                        // ms before the next soft read is submitted.
                        if (!mSoftTriger && mCurrentTriggerType == 2) {
                            try {
                                // sleep 500ms before scanning again
                                Thread.sleep(500);
                                mSoftTriger = true;
                            } catch (InterruptedException e) {
                                Logger2.error(TAG, e.getMessage(), e);
                            }
                        }

                        // submit read
                        read(mScanner);
                    }
                    status = "Scanner enabled and idle";
                } catch (Exception e) {
                    status = e.getMessage();
                    Logger2.error(TAG, "onStatus() - Exception " + e.getMessage(), e);
                }

                break;
            case WAITING:
                status = "Waiting for trigger, press to scan barcode";
                statusCode = 2;
                break;
            case SCANNING:
                status = "Scanner beam is on, aim at the barcode";
                statusCode = 1;
                break;
            case DISABLED:
                status = "Scanner is not enabled";
                statusCode = 3;
                break;
            case ERROR:
                status = "Error occurred during scanning";
                statusCode = 5;
                break;
            default:
                break;
        }

        final String mResult = status;
        final ScanStatus mStatus = new ScanStatus();
        mStatus.setCode(statusCode);
        mStatus.setMessage(mResult);

        callIOnScannerEvent(I_ON_STATUS, "", mStatus);
    }

    /**
     * Reads the current config, turns on Code 128, Code 39, UPC-A, EAN-13 and Interleaved 2 of 5,
     * and writes it back. Other decoders keep their current setting. On failure an error event is
     * posted, which reaches the callback as an empty ScanError.
     */
    public void setScannerParameters() {
        // Set the specified barcode labels as enabled
        try {
            ScannerConfig config = mScanner.getConfig();
            ScannerConfig.DecoderParams params = config.decoderParams;
            params.code128.enabled = true;
            params.code39.enabled = true;
            params.upca.enabled = true;
            params.ean13.enabled = true;
            params.i2of5.enabled = true;
            mScanner.setConfig(config);
        } catch (ScannerException e) {
            Logger2.error(TAG, "setScannerParameters() - ScannerException " + e.getMessage(), e);
            callIOnScannerEvent(I_ON_ERROR, "", null);
        } catch (RuntimeException e) {
            Logger2.error(TAG, "setScannerParameters() - RuntimeException " + e.getMessage(), e);
            callIOnScannerEvent(I_ON_ERROR, "", null);
        }
    }

    /**
     * Does nothing before a scanner exists. Cancelling the pending read lets the new trigger type
     * be picked up when the scanner next reports IDLE in onStatus.
     */
    @Override
    public void switchScanMode(int tType) {
        if (mScanner == null) {
            return;
        }

        mCurrentTriggerType = tType;
        mSoftTriger = true;
        cancelReading();
    }

    /**
     * Runs on the main looper and reads mScannerCallback at run time, so a callback cleared after
     * posting drops the event.
     */
    public class ZebraEventRunnable implements Runnable {
        /**
         * The defaults describe an empty data event, which callIOnScannerEvent always replaces
         * through setEvent.
         */
        public int eventType = I_ON_DATA;

        public String eventData = "";

        public ScanStatus eventStatus = null;

        public void setEvent(int type, String data, ScanStatus status) {
            eventType = type;
            eventData = data;
            eventStatus = status;
        }

        @Override
        public void run() {
            if (mScannerCallback == null) {
                return;
            }

            switch (eventType) {
                case I_ON_DATA:
                    ScanResult2 mResult = new ScanResult2();
                    mResult.setData(eventData);

                    mScannerCallback.onScanSuccess(mResult);
                    break;
                case I_ON_STATUS:
                    mScannerCallback.onScanStatus(eventStatus);
                    break;
                case I_ON_ERROR:
                    ScanError scanerror = new ScanError();
                    mScannerCallback.onScanError(scanerror);
                    break;
                default:
                    break;
            }
        }
    }

}
