/* Stand-in for the iData scanner SDK (device software of iData scanners, not served by Maven Central): only the members that IDataScannerTool calls. It drives no hardware: the device's scan service sends read codes by broadcast, which the tool receives. */
package idatasdk;

import android.content.Context;

public class IDataScanner {

    private int outputMode;
    private boolean continuous;
    private boolean scanning;

    public IDataScanner(Context context) {
    }

    public void reset(Context context) {
        outputMode = 0;
        continuous = false;
        scanning = false;
    }

    public void setOutputMode(int mode) {
        outputMode = mode;
    }

    public void setContinuousScan(boolean continuous) {
        this.continuous = continuous;
    }

    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }
}
