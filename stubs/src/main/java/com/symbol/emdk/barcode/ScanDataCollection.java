/* Stand-in for the Zebra EMDK (device software of Zebra scanners, not served by Maven Central): only the members that ZebraScannerTool calls. It drives no hardware: a code handed to Scanner.deliver() while a read is pending reaches the DataListener, as the device does after a trigger pull. */
package com.symbol.emdk.barcode;

import java.util.ArrayList;

public class ScanDataCollection {

    public static class ScanData {
        private final String data;

        public ScanData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }

    private final ScannerResults result;
    private final ArrayList<ScanData> scanData = new ArrayList<>();

    public ScanDataCollection(ScannerResults result, String data) {
        this.result = result;
        scanData.add(new ScanData(data));
    }

    public ScannerResults getResult() {
        return result;
    }

    public ArrayList<ScanData> getScanData() {
        return scanData;
    }
}
