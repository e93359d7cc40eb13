/*
 * Reads the delayed-initialization A/B value from the configured provider; only the exact string
 * "opt" counts as enabled.
 */
package app.luban.impl

import com.dalveren.luban.LuBanSDK

internal object AbTestSwitchReader {

    fun isDelayInitAbTest(config: LuBanSDK.Config): Boolean {
        val value = config.abTestProvider.getConfig("android_luban_delay_initialization")
        return value == "opt"
    }
}
