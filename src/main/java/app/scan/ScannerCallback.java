/*
 * Listener a scanner reports to: errors, status changes and successful ScanResult2 results, plus
 * an isOpenScanError query.
 */
package app.scan;

import scandata.ScanError;
import scandata.ScanResult2;
import scandata.ScanStatus;

public interface ScannerCallback {

    boolean isOpenScanError();

    void onScanError(ScanError err);

    void onScanStatus(ScanStatus status);

    void onScanSuccess(ScanResult2 result);
}
