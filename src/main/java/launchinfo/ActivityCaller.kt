/*
 * Builds one caller record per created activity. Cheap fields (hash, referrer, class simple name,
 * page id) are set on the calling thread. Reflective lookups of the hidden referrer field and the
 * launched-from package and uid are posted to a dedicated background thread, so they land on the
 * same object later. registerCallbacks installs a lifecycle listener that passes each created
 * activity to LaunchInfo.recordActivity, which calls createCallerInfo. Every step logs and
 * swallows its own errors, so a failure leaves a partly filled record instead of breaking the
 * launch.
 */
package launchinfo

import android.app.Activity
import android.os.Bundle
import android.os.HandlerThread
import androidx.core.app.ActivityCompat
import app.async.AsyncHandler
import com.dalveren.luban.base.logger.LLog
import lifecycle.ActivityEventHub
import lifecycle.ActivityLifecycleListener
import luban.launch2.Launch2Switch
import dalvorix.PageTrackerBootstrap
import reflect.ReflectionUtils

internal object ActivityCaller {
    private const val TAG = "LAUNCH2_ActivityCallerInfo"

    /**
     * One thread is started when this object is first used and is shared by every post, so fill
     * tasks run one at a time in the order activities were recorded.
     */
    private val handler = AsyncHandler(HandlerThread("activityCaller").also {
        it.start()
    }.looper)

    fun createCallerInfo(activity: Activity): ActivityCallerInfo {
        val callerInfo = ActivityCallerInfo()
        try {
            callerInfo.hashCode = activity.hashCode()
            callerInfo.getReferrer = ActivityCompat.getReferrer(activity).toString()
            // The record is returned before this task runs, so a reader may see reflectReferrer,
            // launchedPkg and launchedUid still unset.
            handler.post {
                fillCallerInfo(activity, callerInfo)
            }
            callerInfo.activityName = activity.javaClass.simpleName
            //page id
            callerInfo.pageId = PageTrackerBootstrap.getTracker().getActivityPageId(activity) ?: ""
        } catch (t: Throwable) {
            LLog.o(TAG, "exception : ${t.message}")
        }
        return callerInfo
    }

    private fun fillCallerInfo(activity: Activity, callerInfo: ActivityCallerInfo) {
        // Each getter below catches its own errors and returns a string, so one failing lookup
        // never stops the next two.
        callerInfo.reflectReferrer = getReferrer(activity)
        callerInfo.launchedPkg = getLaunchedPackage(activity)
        callerInfo.launchedUid = getLaunchedUid(activity)
    }

    private fun getReferrer(activity: Activity): String {
        return try {
            // A present field that holds null becomes the text "null"; any reflection error stores
            // the exception's text instead, so the value is never a Kotlin null.
            ReflectionUtils.getFieldValue(Activity::class.java, "mReferrer", activity) as String? ?: "null"
        } catch (t: Throwable) {
            LLog.o(TAG, "exception : ${t.message}")
            t.toString()
        }
    }

    private fun getLaunchedUid(activity: Activity): String {
        return try {
            val m = ReflectionUtils.findMethod(Activity::class.java, "getLaunchedFromUid")
            // If the method is not found, m is null and the result is "-1"; a failing invoke
            // returns the exception text.
            val uid = m?.invoke(activity) as Int? ?: -1
            return uid.toString()
        } catch (t: Throwable) {
            LLog.o(TAG, "exception : ${t.message}")
            t.toString()
        }
    }

    private fun getLaunchedPackage(activity: Activity): String {
        return try {
            val m = ReflectionUtils.findMethod(Activity::class.java, "getLaunchedFromPackage")
            // An absent method or a null return both give "null", which matches getReferrer.
            val pkg = m?.invoke(activity) as String?
            return pkg ?: "null"
        } catch (t: Throwable) {
            LLog.o(TAG, "exception : ${t.message}")
            t.toString()
        }
    }

    fun registerCallbacks() {
        try {
            ActivityEventHub.register(ActivityCallerCallbacks())
        } catch (t: Throwable) {
            LLog.o(TAG, "exception : ${t.message}")
        }
    }

    private class ActivityCallerCallbacks : ActivityLifecycleListener {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            try {
                LaunchInfo.recordActivity(activity)
                // The check runs after recording, so with the switch off, activities one to five
                // are recorded and the listener leaves on the fifth. The size counts distinct
                // hashes only, because recordActivity skips repeats.
                if (Launch2Switch.enabled || LaunchInfo.getActivityInfo().size >= 5) {
                    ActivityEventHub.unregister(this)
                }
            } catch (t: Throwable) {
                LLog.o(TAG, "exception : ${t.message}")
            }
        }

    }

}
