/* Stand-in for the CipherLab barcode reader SDK (device software of CipherLab scanners, not served by Maven Central): only the members that CipherScannerTool calls. It drives no hardware: the device service sends read codes by broadcast, which the tool receives. */
package com.cipherlab.barcode.decoderparams;

import com.cipherlab.barcode.decoder.Enable_State;
import com.cipherlab.barcode.decoder.TriggerType;

public class UserPreference {
    public int laserOnTime;
    public TriggerType triggerMode = TriggerType.LevelMode;
    public int timeoutPresentationMode;
    public Enable_State triggerPresentationMode = Enable_State.FALSE;

    void copyFrom(UserPreference o) {
        laserOnTime = o.laserOnTime;
        triggerMode = o.triggerMode;
        timeoutPresentationMode = o.timeoutPresentationMode;
        triggerPresentationMode = o.triggerPresentationMode;
    }
}
