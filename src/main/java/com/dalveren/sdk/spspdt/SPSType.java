package com.dalveren.sdk.spspdt;

/**
 * The device risks that the SPS SDK reports (the same names as the risk SDK's own types, which
 * SPSSDK maps by name).
 */
public enum SPSType {
    ROOT,
    EMULATOR,
    HOOK,
    DEBUG,
    INSTALL_RISK_APP
}
