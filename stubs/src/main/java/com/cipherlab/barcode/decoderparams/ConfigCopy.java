/* Stand-in for the CipherLab barcode reader SDK (device software of CipherLab scanners, not served by Maven Central): only the members that CipherScannerTool calls. It drives no hardware: the device service sends read codes by broadcast, which the tool receives. */
package com.cipherlab.barcode.decoderparams;

public final class ConfigCopy {
    public static void copy(ReaderOutputConfiguration from, ReaderOutputConfiguration to) {
        to.copyFrom(from);
    }

    public static void copy(UserPreference from, UserPreference to) {
        to.copyFrom(from);
    }
}
