/* Stand-in for the CipherLab barcode reader SDK (device software of CipherLab scanners, not served by Maven Central): only the members that CipherScannerTool calls. It drives no hardware: the device service sends read codes by broadcast, which the tool receives. */
package com.cipherlab.barcode;

import android.content.Context;

import com.cipherlab.barcode.decoderparams.ReaderOutputConfiguration;
import com.cipherlab.barcode.decoderparams.UserPreference;
import com.cipherlab.barcode.decoderparams.ConfigCopy;

public class ReaderManager {

    private final ReaderOutputConfiguration output = new ReaderOutputConfiguration();
    private final UserPreference preference = new UserPreference();
    private boolean active;
    private int softTriggers;

    public static ReaderManager InitInstance(Context context) {
        return new ReaderManager();
    }

    public int GetReaderType() {
        return 0;
    }

    public void Get_ReaderOutputConfiguration(ReaderOutputConfiguration cfg) {
        ConfigCopy.copy(output, cfg);
    }

    public void Set_ReaderOutputConfiguration(ReaderOutputConfiguration cfg) {
        ConfigCopy.copy(cfg, output);
    }

    public void Get_UserPreferences(UserPreference cfg) {
        ConfigCopy.copy(preference, cfg);
    }

    public void Set_UserPreferences(UserPreference cfg) {
        ConfigCopy.copy(cfg, preference);
    }

    public void SetActive(boolean active) {
        this.active = active;
    }

    public boolean GetActive() {
        return active;
    }

    public void SoftScanTrigger() {
        softTriggers++;
    }

    public int getSoftTriggerCount() {
        return softTriggers;
    }

    public void Release() {
        active = false;
    }
}
