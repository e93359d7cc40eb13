package app.lifecycle

import android.app.Activity
import android.os.Bundle

/**
 * The SDK's activity listener (lifecycle.ActivityLifecycleListener, handed the callbacks by
 * ActivityEventHub) for monitors that need no creation callback: here it too defaults to nothing.
 */
interface ActivityLifecycleListener : lifecycle.ActivityLifecycleListener {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
}
