package com.dalveren.luban

import androidx.annotation.Keep

/**
 * Entry of the facade's Test API (LuBanSDK/LuBanMulSDK); the host calls none of it yet.
 */
@Keep
class TestApi
