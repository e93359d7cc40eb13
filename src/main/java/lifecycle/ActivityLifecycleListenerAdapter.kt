package lifecycle

import android.app.Activity
import android.os.Bundle

/**
 * An ActivityLifecycleListener whose every callback defaults to doing nothing.
 */
interface ActivityLifecycleListenerAdapter : ActivityLifecycleListener {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
}
