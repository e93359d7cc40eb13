/*
 * Produces the SDK's CcmsConfig. An object returned by ccmsDataClassProvider takes priority;
 * otherwise the CCMS provider's data is converted, and a default CcmsConfig is used when neither
 * exists. Every result is passed to onCmsConfiguration before it is returned.
 */
package app.luban.impl

import app.ccms.CcmsConfig
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.base.logger.LLog

internal object CcmsConfigLoader {

    fun loadConfig(config: LuBanSDK.Config): CcmsConfig {
        val result = fetchCcmsConfig(config)
        config.appInfoProvider.onCmsConfiguration(result)
        return result
    }

    private fun fetchCcmsConfig(config: LuBanSDK.Config): CcmsConfig {
        var result = config.ccmsDataClassProvider.invoke()
        if (result == null && config.ccmsProvider != null) {
            result = CcmsConfigConverter.loadCcmsConfig(config.ccmsProvider!!)
            LLog.k("LuBanSDK_LuBanCcmsConfig", result, "Finish Get New CCMS Config")
        }
        return result ?: CcmsConfig()
    }
}
