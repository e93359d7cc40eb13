/* Stand-in for the CipherLab barcode reader SDK (device software of CipherLab scanners, not served by Maven Central): only the members that CipherScannerTool calls. It drives no hardware: the device service sends read codes by broadcast, which the tool receives. */
package com.cipherlab.barcode.decoder;

public enum TriggerType { LevelMode, PresentationMode, AutoMode }
