package com.dalveren.sc.common.base;

import app.scan.ScannerCallback;
import app.scanner.manager.ScannerFacade;

import logcore.Logger2;

import scandata.ScanError;
import scandata.ScanResult2;
import scandata.ScanStatus;

/**
 * Fragment that receives the host activity's scanner: it registers with ScannerFacade when its view
 * is ready, then gets each scanned code as text through onScanText.
 */
public class CommonScanFragment extends CommonFragment implements ScannerCallback {

    @Override
    public void onViewReady() {
        super.onViewReady();
        // Posted: a fragment's view is often created inside a running transaction (a pager placing
        // its page), where the scanner fragment can't be committed at once.
        requireView().post(() -> ScannerFacade.getInstance().registerScan(getActivity(), this));
        onScanReady();
    }

    /** The scanner is registered for the host activity. */
    public void onScanReady() {
    }

    /** A scanned code as text. */
    public void onScanText(String info) {
    }

    @Override
    public boolean isOpenScanError() {
        return false;
    }

    @Override
    public void onScanSuccess(ScanResult2 result) {
        String code = result == null ? null : result.getCode();
        if (code != null) {
            onScanText(code);
        }
    }

    @Override
    public void onScanError(ScanError err) {
        Logger2.error(getClass().getSimpleName() + " onScanError - " + err);
    }

    @Override
    public void onScanStatus(ScanStatus status) {
    }
}
