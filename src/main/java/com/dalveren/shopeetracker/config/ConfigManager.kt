/*
 * Keeps the tracker's remote configuration: it fetches the config over HTTP, flattens each
 * strategy block to the current locale and stores the result in SharedPreferences. parseConfig
 * later loads that stored text into configInstance and pushes per-event-type upload settings into
 * EventTypeStrategyManager and EventSendScheduler. refreshSharedPreferences must run first because
 * sp is lateinit, and a fetched config only takes effect at the next parseConfig call.
 */
package com.dalveren.shopeetracker.config

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.config.model.Config
import com.dalveren.shopeetracker.config.model.HttpSendStrategy
import com.dalveren.shopeetracker.eventhandler.EventSendScheduler
import com.dalveren.shopeetracker.eventhandler.sender.SendEventAPI
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.Logger
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ConfigManager {

    private const val SP_NAME = "TRACKER_CONFIG"

    /**
     * Unset until refreshSharedPreferences runs; reading it earlier throws, and the catch blocks
     * in parseConfig and onResponse swallow that.
     */
    private lateinit var sp: SharedPreferences

    private const val CONFIG_KEY = "TRACKER_CONFIG_KEY"

    private const val CONFIG_KEY_V2 = "TRACKER_CONFIG_KEY_V2"

    private val api by lazy {
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(GsonUtils.serializeNullsGson))
            .baseUrl("http://content.example/")
            .build()
            .create(SendEventAPI::class.java)
    }

    var configInstance = Config()

    /**
     * Copies one HttpSendStrategy onto the live strategy for event type `type`; a null strategy or
     * a type missing from dic leaves everything unchanged. Both interval fields take
     * uploadInterval, and both send counts take the global batch size rather than a per-type
     * value.
     */
    private fun updateSingleStrategy(strategy: HttpSendStrategy?, type: Int) {
        strategy ?: return
        val shouldChangeStrategy = EventTypeStrategyManager.dic[type]
        shouldChangeStrategy?.apply {
            enable = strategy.enable
            threshold = strategy.threshold
            interval = strategy.uploadInterval
            defaultInterval = strategy.uploadInterval
            shouldUpload = strategy.shouldUpload
            maxDataSize = strategy.maxDataSize
            sendCount = configInstance.globalBatchSize
            defaultSendCount = configInstance.globalBatchSize
        }
    }

    private fun updateStrategy() {
        EventSendScheduler.set(configInstance.globalPeriod)
        // Keys are the event type ids used by EventTypeStrategyManager.dic
        updateSingleStrategy(configInstance.apmStrategy, 3)
        updateSingleStrategy(configInstance.apmsStrategy, 5)
        updateSingleStrategy(configInstance.datapointStrategy, 4)
        updateSingleStrategy(configInstance.realtimeStrategy, 7)
        updateSingleStrategy(configInstance.ubtV4Strategy, 6)
    }

    /**
     * Sends the GET in the background. A null url, an empty body, a network failure or a thrown
     * exception leaves the stored config untouched.
     */
    fun asyncRequestTrackerConfig(url: String?) {
        if (url == null) return
        try {
            api.sendGet(url).enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>,
                ) {
                    try {
                        val responseStr = response.body()?.string()
                        if (responseStr.isNullOrEmpty()) return
                        val flatConfig = flatConfigString(responseStr)
                        // Writes the flattened config under the V2 key and drops the old key in
                        // the same edit; configInstance is not changed here.
                        sp.edit()
                            .putString(CONFIG_KEY_V2, flatConfig)
                            .remove(CONFIG_KEY)
                            .apply()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    t.printStackTrace()
                }
            })
        } catch (e: Exception) {
            Logger.debug("$e")
        }
    }

    /**
     * Replaces each object-valued top-level entry with its child for the current locale, or else
     * its "default" child, and leaves non-object entries as they are. For example,
     * {"apmStrategy":{"en":A,"default":B}} becomes {"apmStrategy":A} for locale en and B for any
     * other locale. If neither child exists, the entry becomes JSON null. When
     * GsonUtils.fromString yields null, the result is an empty string.
     */
    fun flatConfigString(configStr: String?): String {
        val json = GsonUtils.fromString(configStr)
        json?.let { o ->
            for (strategy in o.keySet()) {
                if (!o[strategy].isJsonObject) continue
                val locale = ShopeeTracker.getInstance().trackingMeta.locale ?: ""
                var element = o[strategy].asJsonObject[locale]
                if (element == null)
                    element = o[strategy].asJsonObject["default"]
                o.add(strategy, element)
            }
            return GsonUtils.toJson(o, true)
        }
        return ""
    }

    /**
     * An empty or missing stored value yields a default Config. A null parse result keeps the
     * current configInstance, which updateStrategy then reapplies. On an exception, the old config
     * and strategies stay in place.
     */
    fun parseConfig() {
        val configStr = sp.getString(CONFIG_KEY_V2, "")
        try {
            val config: Config? =
                if (configStr.isNullOrEmpty()) Config() else GsonUtils.gson.fromJson(
                    configStr,
                    object : TypeToken<Config>() {
                    }.type
                )
            config?.let { configInstance = it }
            updateStrategy()
        } catch (e: Exception) {
            Logger.debug(e.message)
        }
    }

    fun refreshSharedPreferences(context: Context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }
}
