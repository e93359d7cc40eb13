package com.dalveren.android.scanner.adapter;

import app.scan.RingScannerCallback;
import app.scan.ScannerCallback;
import app.scan.ScannerController;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import scandata.ScanError;
import scandata.ScanResult2;
import scandata.ScanStatus;

import logcore.Logger2;

import device.scanner.RingScannerController;

import app.scanner.manager.ScannerManager;

/**
 * Takes a scanner from ScannerManager keyed by this fragment's toString(). It forwards the
 * scanner's callbacks to the listeners set by the caller, and drives scanLifecycle along with the
 * fragment lifecycle.
 */
public class ScanFragment extends Fragment implements ScannerCallback, RingScannerCallback {

    private static final String TAG = "ScanFragment";

    public ScannerController scanner;
    public ScannerCallback scanResultListener;
    public final RingScannerController scanLifecycle = new RingScannerController();

    public RingScannerCallback secondaryCallback;
    /* Scanner相关开关 */
    public boolean scannerEnabled = true;//默认初始化Scanner
    public boolean attachLifecycle = false;

    @Override
    public boolean isOpenScanError() {
        return false;
    }

    @Override
    public void onScanSuccess(final ScanResult2 data) {
        // When no listener is set, callbacks are dropped, not queued.
        if (scanResultListener == null) {
            return;
        }
        scanResultListener.onScanSuccess(data);
    }

    @Override
    public void onScanError(final ScanError data) {
        if (scanResultListener == null) {
            return;
        }
        scanResultListener.onScanError(data);
    }

    @Override
    public void onScanStatus(final ScanStatus data) {
        if (scanResultListener == null) {
            return;
        }
        scanResultListener.onScanStatus(data);
    }

    @Override
    public void onRingScanResult(final ScanResult2 data) {
        if (secondaryCallback == null) {
            return;
        }

        secondaryCallback.onRingScanResult(data);
    }

    /**
     * switch the scan mode of the current scanner
     * @param scanType  the scan mode to switch to
     */
    public void switchScanMode(int scanType) {
        if (scanner == null) {
            return;
        }
        scanner.switchScanMode(scanType);
    }

    /**
     * apply the latest scan config to the current scanner
     */
    public void applyScanConfig() {
        // The shared foreground flag is cleared before the config is pushed, so later calls do
        // nothing until ScannerManager sets the flag again. The flag is cleared even when scanner
        // is null.
        if (!ScannerManager.getInstance().isForeground()) {
            return;
        }
        ScannerManager.getInstance().setForeground(false);
        if (scanner != null) {
            scanner.updateScanConfig(ScannerManager.getInstance().getScanListener());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (scannerEnabled) {
            Logger2.info(TAG, getClass().getSimpleName() + " onCreate");
            // The same toString() key is passed to releaseScanner in onDestroy, so the two calls
            // pair up.
            scanner = ScannerManager.getInstance().getScanTool(toString(),
                    true, true, false);
            // getScanTool may give null. Every later lifecycle call checks scanner first.
            if (scanner != null) {
                scanner.onCreate(getActivity());
            }
        }
        if (attachLifecycle) {
            scanLifecycle.create(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanner != null) {
            Logger2.info(TAG, getClass().getSimpleName() + " onDestroy");
            scanner.onDestroy();
            ScannerManager.getInstance().releaseScanner(toString(), false);
        }
        scanLifecycle.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanner != null) {
            Logger2.info(TAG, getClass().getSimpleName() + " onPause");
            scanner.onPause();
        }
        scanLifecycle.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scanner != null) {
            Logger2.info(TAG, getClass().getSimpleName() + " onResume");
            // The callback is registered again on each resume, before the config is applied and
            // the scanner resumes.
            scanner.setScannerCallback(this);
            // Config is applied before scanner.onResume, so the resumed scanner runs with the
            // latest settings.
            applyScanConfig();
            scanner.onResume();
        }
        // pause, resume and destroy reach scanLifecycle even when attachLifecycle was false and
        // create was never called.
        scanLifecycle.resume(this);
    }

    /* public method */
    public void setScannerEnabled(boolean enable) {
        this.scannerEnabled = enable;
    }

    public void setAttachLifecycle(boolean attach) {
        this.attachLifecycle = attach;
    }

    /**
     * sets the callback that receives the scan results, errors and status forwarded by this
     * fragment.
     *
     * @param callback actual callback in caller
     */
    public void setScanResultListener(ScannerCallback callback) {
        this.scanResultListener = callback;
    }

    /**
     * sets the callback that receives the ring scan results forwarded by this fragment.
     *
     * @param callback secondaryCallback from caller
     */
    public void setSecondaryCallback(RingScannerCallback callback) {
        this.secondaryCallback = callback;
    }

}
