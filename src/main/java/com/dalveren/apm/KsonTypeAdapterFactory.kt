/*
 * Supplies Gson with custom type adapters for four config types. For each requested type it picks
 * an adapter by checking whether the raw type is, or extends, one of those classes, trying them in
 * a fixed order. Any other type gets null, which under Gson's factory contract lets Gson fall back
 * to its other factories.
 */
package com.dalveren.apm

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.dalveren.apm.base.api.config.SpecConfigTypeAdapter
import com.dalveren.apm.base.api.config.UserConfigTypeAdapter
import com.dalveren.apm.base.api.config.module.base.BaseModuleConfigTypeAdapter
import com.dalveren.apm.base.api.configmonitor.ConfigMonitorExtraInfoTypeAdapter
import app.apm.report.ReportConfig
import app.monitor.config.ConfigMonitorExtraInfo
import monitor.config2.SpecConfig
import monitor.config2.UserConfig

object KsonTypeAdapterFactory : TypeAdapterFactory {

  override fun <T : Any?> create(gson: Gson, type: TypeToken<T>?): TypeAdapter<T>? {

    // The first matching branch wins, so a class that extends two of these types gets the adapter
    // of the earlier branch.
    val instance: Any? =
        when {
          // A null type token throws here because of the !!, before any branch is tried.
          UserConfig::class.java.isAssignableFrom(type!!.rawType) ->
              UserConfigTypeAdapter(gson)
          SpecConfig::class.java.isAssignableFrom(type.rawType) ->
              SpecConfigTypeAdapter(gson)
          // ReportConfig and its subtypes use the base module config adapter rather than one of
          // their own.
          ReportConfig::class.java.isAssignableFrom(type.rawType) ->
              BaseModuleConfigTypeAdapter(gson)
          ConfigMonitorExtraInfo::class.java.isAssignableFrom(type.rawType) ->
              ConfigMonitorExtraInfoTypeAdapter(
                  gson
              )
          else -> null
        }

    // The else branch leaves instance null, so this check fails and the method returns null.
    if (instance is TypeAdapter<*>) {
      // The cast is unchecked: a subclass of, say, SpecConfig receives the SpecConfigTypeAdapter
      // typed as its own class.
      @Suppress("UNCHECKED_CAST") return instance as TypeAdapter<T>
    }
    return null
  }
}
