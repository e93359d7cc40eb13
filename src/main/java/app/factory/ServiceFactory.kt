/*
 * Creates a new ConfigStore, LogStore or MiddleFrequencyInfo on each call, all built from the one
 * stored context.
 */
package app.factory

import android.content.Context
import deviceinfo.ConfigStore
import deviceinfo.LogStore
import deviceinfo.MiddleFrequencyInfo

/**
 * 统一创建 ConfigStore / LogStore / MiddleFrequencyInfo 的入口
 */
internal class ServiceFactory(context: Context) {
    /**
     * Keeps only the application context, so an Activity passed in is not retained by the factory.
     */
    private val applicationContext = context.applicationContext

    fun createConfigStore(): ConfigStore = ConfigStore(applicationContext)

    fun createLogStore(): LogStore = LogStore(applicationContext)

    fun createSessionStore(): MiddleFrequencyInfo = MiddleFrequencyInfo(applicationContext)

}
