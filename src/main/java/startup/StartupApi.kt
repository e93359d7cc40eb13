package startup

import app.apm.activity.ActivityObserver
import com.dalveren.android.spear.SpearService

@SpearService
interface StartupApi {
    /**
     * Hands the startup module the observer of activity lifecycle events.
     */
    fun beginRegister(observer: ActivityObserver)
}
