package com.dalveren.luban.inner

import com.dalveren.luban.provider.CCMSProvider

/**
 * Used when the host sets no CCMSProvider: no remote values; the interface's own answers stand.
 */
internal class DefaultCCMSProvider : CCMSProvider
