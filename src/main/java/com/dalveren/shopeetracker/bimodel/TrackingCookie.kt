package com.dalveren.shopeetracker.bimodel

/**
 * The cookies sent with tracking data: user (SPC_U), fingerprint (SPC_F) and the token pair.
 */
class TrackingCookie {
    @JvmField
    var SPC_U: String? = null
    @JvmField
    var SPC_F: String? = null
    @JvmField
    var SPC_T_ID: String? = null
    @JvmField
    var SPC_T_IV: String? = null
}
