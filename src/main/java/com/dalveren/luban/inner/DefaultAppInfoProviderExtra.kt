package com.dalveren.luban.inner

import com.dalveren.luban.provider.AppInfoProviderExtra

/**
 * Used when the host sets no AppInfoProviderExtra: every member keeps the interface's default.
 */
internal class DefaultAppInfoProviderExtra : AppInfoProviderExtra
