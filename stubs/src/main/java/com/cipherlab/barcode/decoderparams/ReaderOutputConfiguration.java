/* Stand-in for the CipherLab barcode reader SDK (device software of CipherLab scanners, not served by Maven Central): only the members that CipherScannerTool calls. It drives no hardware: the device service sends read codes by broadcast, which the tool receives. */
package com.cipherlab.barcode.decoderparams;

import com.cipherlab.barcode.decoder.Enable_State;
import com.cipherlab.barcode.decoder.KeyboardEmulationType;
import com.cipherlab.barcode.decoder.OutputEnterChar;
import com.cipherlab.barcode.decoder.OutputEnterWay;

public class ReaderOutputConfiguration {
    public KeyboardEmulationType enableKeyboardEmulation = KeyboardEmulationType.KeyboardEmulation;
    public OutputEnterWay autoEnterWay = OutputEnterWay.SuffixData;
    public OutputEnterChar autoEnterChar = OutputEnterChar.Return_Key;
    public Enable_State showCodeType = Enable_State.FALSE;
    public Enable_State showCodeLen = Enable_State.FALSE;
    public String szPrefixCode = "";
    public String szSuffixCode = "";
    public char useDelim;

    void copyFrom(ReaderOutputConfiguration o) {
        enableKeyboardEmulation = o.enableKeyboardEmulation;
        autoEnterWay = o.autoEnterWay;
        autoEnterChar = o.autoEnterChar;
        showCodeType = o.showCodeType;
        showCodeLen = o.showCodeLen;
        szPrefixCode = o.szPrefixCode;
        szSuffixCode = o.szSuffixCode;
        useDelim = o.useDelim;
    }
}
