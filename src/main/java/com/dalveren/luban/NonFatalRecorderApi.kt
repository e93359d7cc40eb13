package com.dalveren.luban

import androidx.annotation.Keep

/**
 * Entry of the facade's NonFatalRecorder API (LuBanSDK/LuBanMulSDK); the host calls none of it yet.
 */
@Keep
class NonFatalRecorderApi
