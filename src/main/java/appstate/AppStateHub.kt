package appstate

import android.app.Activity
import android.app.ActivityManager
import android.os.Bundle
import android.os.Process
import appcontext.AppContextProvider
import java.util.concurrent.CopyOnWriteArrayList
import lifecycle.ActivityEventHub
import lifecycle.ActivityLifecycleListener

/**
 * Tells the SDK's AppStateListeners when the app comes to the foreground or goes to the background
 * (from the activity callbacks ActivityEventHub hands on), and answers whether the app is in the
 * foreground now: before any activity has started, from the process's importance; null when that
 * can't be told.
 */
object AppStateHub : ActivityLifecycleListener {

    @JvmStatic
    val instance: AppStateHub
        get() = this

    private val listeners = CopyOnWriteArrayList<AppStateListener>()

    @Volatile
    private var foreground: Boolean? = null

    fun addListener(listener: AppStateListener) {
        listeners.addIfAbsent(listener)
        ActivityEventHub.register(this)
    }

    fun removeListener(listener: AppStateListener) {
        listeners.remove(listener)
    }

    fun isInForeground(): Boolean? {
        foreground?.let { return it }
        return try {
            val manager = AppContextProvider.getApplication()
                ?.getSystemService(ActivityManager::class.java) ?: return null
            val process = manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() } ?: return null
            process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } catch (t: Throwable) {
            null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onForeground(activity: Activity) {
        foreground = true
        listeners.forEach { it.onForeground(activity.javaClass.simpleName) }
    }

    override fun onBackground(activity: Activity) {
        foreground = false
        listeners.forEach { it.onBackground(activity.javaClass.simpleName) }
    }
}
