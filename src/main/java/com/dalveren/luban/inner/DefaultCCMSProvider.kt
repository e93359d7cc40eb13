package com.dalveren.luban.inner

import com.dalveren.luban.provider.CCMSProvider

/**
 * Used when the host sets no CCMSProvider: no remote values, so every config keeps its default.
 */
internal class DefaultCCMSProvider : CCMSProvider
