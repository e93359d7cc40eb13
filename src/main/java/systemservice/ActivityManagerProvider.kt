package systemservice

import android.app.ActivityManager
import android.content.Context

/** The ActivityManager system service; null when the context has none or the lookup throws. */
object ActivityManagerProvider {
    fun getActivityManager(context: Context): ActivityManager? = try {
        context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    } catch (t: Throwable) {
        null
    }
}
