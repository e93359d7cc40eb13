/*
 * Saves and restores the user config as JSON under one preferences key. load mirrors the spec
 * config reader: it returns null when nothing is stored or parsing fails, and runs parseValues on
 * each task config. store writes synchronously and, as its log says, takes effect on the next app
 * start. The other two methods copy stored key strings and a time offset from preferences into a
 * config's cryptoState and into LogConfigStore; missing preferences become empty strings or 0.
 */
package app.normezo

import android.annotation.SuppressLint
import androidx.annotation.WorkerThread
import app.devicestats.TaskRecord
import app.gson.GsonHolder
import app.common.safelyFromJson
import app.gson.toDefaultJson
import app.log.LogConfigStore
import app.device.Feature
import com.google.gson.reflect.TypeToken
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import monitor.config2.UserConfig

object UserConfigCache {

    private class UserConfigTypeToken : TypeToken<UserConfig>()

    fun load(): UserConfig? {
        val json = Feature.getPreferences().getString("sp_key_config", "") ?: ""
        if (json.isEmpty()) {
            if (ApmLog.level >= ApmLogState.DEBUG.value) {
                ApmLog.debug("UserConfigCache", "[load] empty")
            }
            return null
        }
        val gson = GsonHolder.defaultGson
        val config: UserConfig? = gson.safelyFromJson(json, UserConfig::class.java)
        if (config == null) {
            ApmLog.error("UserConfigCache", "[load] deserialize fail")
            return null
        }
        config.taskConfig?.forEach {
            it.value.parseValues()
        }
        return config
    }

    /**
     * A null config is ignored. Otherwise the config's cryptoState fields are overwritten with the
     * values currently in preferences.
     */
    fun applyDemSettings(userConfig: UserConfig?) {
        userConfig?.run config@{
            this.cryptoState.run {
                this.keyVersion = Feature.getPreferences().getString("sp_key_dem_config_public_key_version", "")
                    ?: ""
                this.publicKey =
                    Feature.getPreferences().getString("sp_key_dem_config_public_key", "") ?: ""
                // Encryption applies for mode 1, or for mode 2 only when the user is not VIP; for
                // example, mode 2 with isVip true gives false, and any other mode gives false.
                this.isEncrypted = (this@config.encryptionMode == 1) ||
                        (this@config.encryptionMode == 2 && !this@config.isVip)
                this.timeOffset =
                    Feature.getPreferences().getLong("sp_key_dem_time_offset", 0)
                // The same offset is also passed to TaskRecord, so both hold one value.
                TaskRecord.setTimeOffset(this.timeOffset)
            }
        }
    }

    fun applyLogKeys() {
        LogConfigStore.keyVersion =
            Feature.getPreferences().getString("sp_key_log_key_version", "") ?: ""
        LogConfigStore.secretKey =
            Feature.getPreferences().getString("sp_key_log_secret_key", "") ?: ""
    }

    @SuppressLint("ApplySharedPref")
    @WorkerThread
    fun store(config: UserConfig?) {
        val json = config?.toDefaultJson()
        // A null config or an empty serialization leaves the previously stored config untouched.
        if (json.isNullOrEmpty()) {
            ApmLog.error("UserConfigCache", "[store] serialize fail")
            return
        }
        // commit blocks until the write finishes, which is why the method is marked @WorkerThread
        // and the lint warning is suppressed.
        Feature.getPreferences().putString("sp_key_config", json).commit()
        ApmLog.info("UserConfigCache", "[store] succeed, will apply when restart app")
    }

}
