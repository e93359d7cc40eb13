/* Stand-in for the Zebra EMDK (device software of Zebra scanners, not served by Maven Central): only the members that ZebraScannerTool calls. It drives no hardware: a code handed to Scanner.deliver() while a read is pending reaches the DataListener, as the device does after a trigger pull. */
package com.symbol.emdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symbol.emdk.barcode.BarcodeManager;

public class EMDKManager {
    public enum FEATURE_TYPE { BARCODE }

    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    private BarcodeManager barcodeManager;

    /** Opens the manager and hands it to the listener later, as the EMDK service does once bound. */
    public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
        if (context == null || listener == null) {
            return new EMDKResults(EMDKResults.STATUS_CODE.FAILURE);
        }
        EMDKManager manager = new EMDKManager();
        new Handler(Looper.getMainLooper()).post(() -> listener.onOpened(manager));
        return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS);
    }

    public Object getInstance(FEATURE_TYPE type) {
        if (barcodeManager == null) {
            barcodeManager = new BarcodeManager();
        }
        return barcodeManager;
    }

    public void release(FEATURE_TYPE type) {
        barcodeManager = null;
    }

    /** Releases the manager; onClosed is only for the service closing abruptly, which a release is not. */
    public void release() {
        barcodeManager = null;
    }
}
