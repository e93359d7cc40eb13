package com.dalveren.shpssdk;

/**
 * Risk kinds the detector reports, in its order; SPSSDK maps them by name onto its own SPSType.
 */
public enum SPSType {
    ROOT,
    EMULATOR,
    HOOK,
    DEBUG,
    INSTALL_RISK_APP
}
