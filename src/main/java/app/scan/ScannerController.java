/*
 * Contract for a scanner driven by host lifecycle events, with callback registration, scan mode
 * switching and configuration updates.
 */
package app.scan;

import android.content.Context;

public interface ScannerController {

    void onCreate(Context context);

    void onResume();

    void onPause();

    void onForeground();

    void onBackground();

    void onDestroy();

    void setScannerCallback(ScannerCallback callback);

    void setRingScannerCallback(RingScannerCallback callback);

    void switchScanMode(int scanMode);

    void updateScanConfig(ScanConfig config);
}
