package app.luban.impl

import app.apm.toggle.ToggleDataClass
import com.dalveren.luban.LuBanSDK

internal object ToggleConfigLoader {

    /**
     * A data class from toggleDataClassProvider takes priority, then the CCMS provider's toggle
     * module; with neither, the defaults. The provider is told the result before it is returned.
     */
    fun loadToggleConfig(config: LuBanSDK.Config): ToggleDataClass {
        val result = config.toggleDataClassProvider.invoke()
            ?: config.ccmsProvider?.let { ToggleDataConverter.refreshToggles(it) }
            ?: ToggleDataClass()
        config.appInfoProvider.onToggleConfiguration(result)
        return result
    }
}
