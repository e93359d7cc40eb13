/*
 * Callback through which a scanner hands over a ScanResult2 from a ring scan.
 */
package app.scan;

import scandata.ScanResult2;

public interface RingScannerCallback {
    void onRingScanResult(ScanResult2 result);
}
