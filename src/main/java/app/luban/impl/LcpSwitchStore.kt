/*
 * Reads and writes flags in the "apm_sg" shared preferences. These are the two LCP option strings
 * read by CcmsConfigConverter and the delayed-initialization boolean that syncFromAbTest copies
 * from the A/B provider. isDelayInitEnabled returns the last synced value, which persists across
 * processes. Without an application context, reads return false or "" and writes are dropped.
 */
package app.luban.impl

import android.content.Context
import appcontext.AppContextProvider
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.base.logger.LLog

internal object LcpSwitchStore {

    private fun getBoolean(key: String): Boolean {
        val context = AppContextProvider.getContext()
        val sp = context?.getSharedPreferences("apm_sg", Context.MODE_PRIVATE)
            ?: return false
        return sp.getBoolean(key, false)
    }

    /**
     * Returns "" when the key was never written or no context is available.
     */
    fun getLcpOptValue(): String = getString("lcp_opt_android")

    fun getLcpOverlapValue(): String = getString("lcp_overlap_android")

    private fun getString(key: String): String {
        val context = AppContextProvider.getContext()
        val sp = context?.getSharedPreferences("apm_sg", Context.MODE_PRIVATE)
            ?: return ""
        return sp.getString(key, "") ?: ""
    }

    private fun putBoolean(key: String, value: Boolean) {
        val context = AppContextProvider.getContext()
        val sp = context?.getSharedPreferences("apm_sg", Context.MODE_PRIVATE)
            ?: return
        sp.edit().putBoolean(key, value).apply()
    }

    fun isDelayInitEnabled(): Boolean = getBoolean("android_luban_delay_initialization")

    /**
     * Only Exception is caught. If the A/B read fails, the previously stored flag stays as it was.
     */
    fun syncFromAbTest(config: LuBanSDK.Config) {
        try {
            val value = AbTestSwitchReader.isDelayInitAbTest(config)
            setDelayInitEnabled(value)
        } catch (error: Exception) {
            LLog.d("LuBanSDK_LuBanCcmsSwitch", "Read abtest switch exception.", error)
        }
    }

    fun setDelayInitEnabled(value: Boolean) = putBoolean("android_luban_delay_initialization", value)
}
