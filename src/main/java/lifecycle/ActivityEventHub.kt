package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import appcontext.AppContextProvider
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the application's activity callbacks to the SDK's listeners, in registration order, and
 * tells them when the app comes to the foreground (first activity started) or goes to the
 * background (last one stopped). It registers with the application on the first listener.
 */
object ActivityEventHub : Application.ActivityLifecycleCallbacks {

    private val listeners = CopyOnWriteArrayList<ActivityLifecycleListener>()

    @Volatile
    private var attached = false

    private var startedCount = 0

    @JvmStatic
    fun register(listener: ActivityLifecycleListener) {
        listeners.addIfAbsent(listener)
        attach()
    }

    @JvmStatic
    fun unregister(listener: ActivityLifecycleListener) {
        listeners.remove(listener)
    }

    @Synchronized
    private fun attach() {
        if (attached) return
        val app = AppContextProvider.getApplication() ?: return
        app.registerActivityLifecycleCallbacks(this)
        attached = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        listeners.forEach { it.onActivityCreated(activity, savedInstanceState) }
    }

    override fun onActivityStarted(activity: Activity) {
        listeners.forEach { it.onActivityStarted(activity) }
        if (startedCount++ == 0) listeners.forEach { it.onForeground(activity) }
    }

    override fun onActivityResumed(activity: Activity) {
        listeners.forEach { it.onActivityResumed(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        listeners.forEach { it.onActivityPaused(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        listeners.forEach { it.onActivityStopped(activity) }
        if (startedCount > 0 && --startedCount == 0) listeners.forEach { it.onBackground(activity) }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        listeners.forEach { it.onActivitySaveInstanceState(activity, outState) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        listeners.forEach { it.onActivityDestroyed(activity) }
    }
}
