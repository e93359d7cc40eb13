/* Stand-in for the Zebra EMDK (device software of Zebra scanners, not served by Maven Central): only the members that ZebraScannerTool calls. It drives no hardware: a code handed to Scanner.deliver() while a read is pending reaches the DataListener, as the device does after a trigger pull. */
package com.symbol.emdk.barcode;

public class ScannerConfig {

    public static class Decoder {
        public boolean enabled;
    }

    public static class DecoderParams {
        public Decoder code128 = new Decoder();
        public Decoder code39 = new Decoder();
        public Decoder upca = new Decoder();
        public Decoder ean13 = new Decoder();
        public Decoder i2of5 = new Decoder();
    }

    public DecoderParams decoderParams = new DecoderParams();
}
