/* Stand-in for the Zebra EMDK (device software of Zebra scanners, not served by Maven Central): only the members that ZebraScannerTool calls. It drives no hardware: a code handed to Scanner.deliver() while a read is pending reaches the DataListener, as the device does after a trigger pull. */
package com.symbol.emdk.barcode;

public class BarcodeManager {
    public enum DeviceIdentifier { DEFAULT }

    private Scanner scanner;

    public Scanner getDevice(DeviceIdentifier identifier) {
        if (scanner == null) {
            scanner = new Scanner();
        }
        return scanner;
    }
}
