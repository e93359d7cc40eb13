package com.dalveren.luban.inner

import com.dalveren.luban.provider.AppInfoProvider

/**
 * Used when the host sets no AppInfoProvider: every member keeps the interface's default.
 */
internal class DefaultAppInfoProvider : AppInfoProvider
