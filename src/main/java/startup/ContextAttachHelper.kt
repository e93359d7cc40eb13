package startup

import android.app.Application
import android.content.Context

/**
 * Keeps the application and its base context from attachBaseContext, before onCreate runs.
 */
object ContextAttachHelper {
    var application: Application? = null
        private set
    var baseContext: Context? = null
        private set

    fun attach(base: Context, app: Application) {
        baseContext = base
        application = app
    }
}
