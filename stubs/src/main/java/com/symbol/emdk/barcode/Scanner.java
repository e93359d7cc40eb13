/* Stand-in for the Zebra EMDK (device software of Zebra scanners, not served by Maven Central): only the members that ZebraScannerTool calls. It drives no hardware: a code handed to Scanner.deliver() while a read is pending reaches the DataListener, as the device does after a trigger pull. */
package com.symbol.emdk.barcode;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Scanner {
    public enum TriggerType { HARD, SOFT_ONCE }

    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    public interface StatusListener {
        void onStatus(StatusData statusData);
    }

    public TriggerType triggerType = TriggerType.HARD;

    private final List<DataListener> dataListeners = new ArrayList<>();
    private final List<StatusListener> statusListeners = new ArrayList<>();
    private ScannerConfig config = new ScannerConfig();
    private boolean enabled;
    private boolean readPending;

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() throws ScannerException {
        enabled = true;
        status(StatusData.ScannerStates.IDLE);
    }

    public void disable() throws ScannerException {
        enabled = false;
        readPending = false;
        status(StatusData.ScannerStates.DISABLED);
    }

    public boolean isReadPending() {
        return readPending;
    }

    public void read() throws ScannerException {
        if (!enabled) {
            throw new ScannerException("scanner not enabled");
        }
        readPending = true;
        status(StatusData.ScannerStates.WAITING);
    }

    /** A pending read is cancelled and the engine reports that it is idle a moment later, as the device does. */
    public void cancelRead() throws ScannerException {
        if (readPending) {
            readPending = false;
            idleLater();
        }
    }

    public void release() throws ScannerException {
        enabled = false;
        readPending = false;
        dataListeners.clear();
        statusListeners.clear();
    }

    public ScannerConfig getConfig() throws ScannerException {
        return config;
    }

    public void setConfig(ScannerConfig config) throws ScannerException {
        this.config = config;
    }

    /** A code read by the engine: delivered only while a read is pending, then the scanner is idle again. */
    public boolean deliver(String code) {
        if (!enabled || !readPending) {
            return false;
        }
        readPending = false;
        for (DataListener l : new ArrayList<>(dataListeners)) {
            l.onData(new ScanDataCollection(ScannerResults.SUCCESS, code));
        }
        // The engine reports that it is idle again a moment after the data, as the device does.
        idleLater();
        return true;
    }

    private void idleLater() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (enabled) {
                status(StatusData.ScannerStates.IDLE);
            }
        });
    }

    private void status(StatusData.ScannerStates state) {
        for (StatusListener l : new ArrayList<>(statusListeners)) {
            l.onStatus(new StatusData(state));
        }
    }
}
