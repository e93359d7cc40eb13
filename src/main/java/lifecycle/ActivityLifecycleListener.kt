/*
 * Adapts Application activity callbacks so that implementers override only what they need, because
 * every callback has an empty default except onActivityCreated. onForeground and onBackground are
 * extra hooks that LifecycleManager calls when its started-activity count leaves or reaches zero.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

interface ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityStarted(activity: Activity) {}
    fun onForeground(activity: Activity) {}
    fun onBackground(activity: Activity) {}
}
