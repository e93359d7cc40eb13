package com.dalveren.luban.inner

import com.dalveren.luban.provider.ObroVexProvider

/**
 * Used when the host sets no ObroVexProvider: every member keeps the interface's default.
 */
internal class DefaultObroVexProvider : ObroVexProvider
