package app.componentcallbacks

import android.content.ComponentCallbacks2
import android.content.res.Configuration

/**
 * A monitor told of the application's memory callbacks (registered with the application's
 * component callbacks); each callback does nothing unless overridden.
 */
interface ComponentCallbacksListener : ComponentCallbacks2 {
    override fun onTrimMemory(level: Int) {}

    override fun onLowMemory() {}

    override fun onConfigurationChanged(newConfig: Configuration) {}
}
