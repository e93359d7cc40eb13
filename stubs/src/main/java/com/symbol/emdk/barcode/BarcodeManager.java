/* Stand-in for the Zebra EMDK (device software of Zebra scanners, not served by Maven Central): only the members that ZebraScannerTool calls. It drives no hardware: a code handed to Scanner.deliver() while a read is pending reaches the DataListener, as the device does after a trigger pull. */
package com.symbol.emdk.barcode;

public class BarcodeManager {
    public enum DeviceIdentifier { DEFAULT }

    /** The device has one scanner engine. */
    private static final Scanner DEVICE = new Scanner();

    public Scanner getDevice(DeviceIdentifier identifier) {
        return DEVICE;
    }
}
