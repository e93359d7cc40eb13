package com.dalveren.luban

import androidx.annotation.Keep

/**
 * Entry of the facade's PageInfo API (LuBanSDK/LuBanMulSDK); the host calls none of it yet.
 */
@Keep
class PageInfoApi
