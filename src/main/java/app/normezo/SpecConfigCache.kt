/*
 * Reads the spec config JSON from preferences and deserializes it with the shared Gson instance.
 * It then runs parseValues on every task config entry before returning. Null is returned when
 * nothing is stored or when parsing fails.
 */
package app.normezo

import app.gson.GsonHolder
import app.common.safelyFromJson
import app.device.Feature
import com.google.gson.reflect.TypeToken
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import monitor.config2.SpecConfig

object SpecConfigCache {
    private class SpecConfigTypeToken : TypeToken<SpecConfig>() {}

    fun load(): SpecConfig? {
        val json = Feature.getPreferences().getString("sp_key_special_config", "") ?: ""
        if (json.isEmpty()) {
            if (ApmLog.level >= ApmLogState.DEBUG.value) {
                ApmLog.debug("SpecConfigCache", "spec config string is empty")
            }
            return null
        }
        val gson = GsonHolder.defaultGson
        val config: SpecConfig? = gson.safelyFromJson(json, SpecConfig::class.java)
        if (config == null) {
            ApmLog.error("SpecConfigCache", "spec config deserialize fail")
            return null
        }
        // Callers therefore receive task configs that are already processed; a null taskConfig map
        // skips this step.
        config.taskConfig?.forEach {
            it.value.parseValues()
        }
        return config
    }
}
