/*
 * Keeps the last 25 breadcrumbs (activity lifecycle callbacks, foreground/background changes and
 * named events) in a fixed ring buffer. init() must run first: it registers this object with both
 * event hubs and records the first event. Each record builds a STATE breadcrumb with a formatted
 * timestamp and stores it in the slot given by nextIndex(), overwriting the oldest entry once
 * full. Lifecycle entries also carry the previous lifecycle name, so consecutive callbacks form a
 * chain.
 */
package app.breadcrumb

import lifecycle.ActivityEventHub
import lifecycle.ActivityLifecycleListener
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import appstate.AppStateHub
import appstate.AppStateListener
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.breadcrumbs.BreadcrumbType
import dateformat.DateFormatter
import dalvorix.PageTrackerBootstrap
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

object BreadcrumbRecorder : ActivityLifecycleListener,
    AppStateListener {

    // ring buffer of the latest 25 breadcrumbs
    private val breadcrumbs: Array<PortalInfo.Breadcrumb?> =
        arrayOfNulls(25)
    /**
     * Holds the next slot to write, always within 0..24.
     */
    private val cursor = AtomicInteger()
    /**
     * Shared between lifecycle records; read for metaData.previous and then replaced.
     */
    private var lastLifecycleName: String? = null
    @Volatile
    private var initialized = false

    @Synchronized
    fun init() {
        // Repeated calls return here, so listeners are registered only once.
        if (this.initialized) {
            return
        }
        this.initialized = true
        ActivityEventHub.register(this)
        AppStateHub.instance.addListener(this)
        recordEvent("Luban loaded")
    }

    @Synchronized
    fun addBreadcrumb(breadInfo: PortalInfo.Breadcrumb) {
        val cursor = nextIndex()
        this.breadcrumbs[cursor] = breadInfo
    }

    // returns the current slot and advances the cursor, wrapping around at 25
    fun nextIndex(): Int {
        while (true) {
            // The mask keeps the value non-negative before the modulo.
            val prev: Int = this.cursor.get() and 0x7fffffff
            val next = (prev + 1) % 25
            // nextIndex is not synchronized, so a failed compare-and-set means another caller
            // moved the cursor; the loop retries. Example: prev 24 gives next 0 and returns slot
            // 24.
            if (this.cursor.compareAndSet(prev, next)) {
                return prev
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // hasBundle is true when the activity is being re-created from saved state.
        recordLifecycle(describeActivity(activity), "onCreate()", savedInstanceState != null)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        recordLifecycle(describeActivity(activity), "onStart()")
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        recordLifecycle(describeActivity(activity), "onStop()")
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        recordLifecycle(describeActivity(activity), "onResume()")
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        recordLifecycle(describeActivity(activity), "onPause()")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
        recordLifecycle(describeActivity(activity), "onSaveInstanceState()")
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        recordLifecycle(describeActivity(activity), "onDestroy()")
    }

    fun describeActivity(activity: Activity): String {
        // Produces e.g. "MainActivity_1a2b3c_<pageId>_<intent>", so two instances of one class
        // stay distinguishable.
        return activity.javaClass.simpleName + "_" + Integer.toHexString(activity.hashCode()) +
                "_" + PageTrackerBootstrap.getTracker().getActivityPageId(activity) +
                "_" + activity.intent.toString()
    }

    /**
     * push a lifecycle breadcrumb into the ring buffer
     */
    @Synchronized
    fun recordLifecycle(activityName: String, lifecycleCallback: String, hasBundle: Boolean? = null) {
        val breadInfo = PortalInfo.Breadcrumb()
        breadInfo.name = "${activityName}_#$lifecycleCallback"
        breadInfo.timestamp = DateFormatter.format(Date())
        breadInfo.type = BreadcrumbType.STATE.toString()
        // build metaData
        val metaData = PortalInfo.BreadcrumbMetaData()
        // Left unset for every callback except onCreate, which passes a non-null value.
        hasBundle?.let {
            metaData.hasBundle = hasBundle
        }
        lastLifecycleName?.let {
            metaData.previous = it
        }
        breadInfo.metaData = metaData
        // Assigned after previous is read, so each entry points to the one before it.
        lastLifecycleName = "${activityName}_#$lifecycleCallback"
        addBreadcrumb(breadInfo)
    }

    @Synchronized
    fun recordEvent(name: String) {
        val breadInfo = PortalInfo.Breadcrumb()
        breadInfo.name = name
        breadInfo.timestamp = DateFormatter.format(Date())
        breadInfo.type = BreadcrumbType.STATE.toString()
        addBreadcrumb(breadInfo)
    }

    override fun onForeground(activityName: String?) {
        // Null or empty names are skipped, which keeps the !! below from throwing.
        if(!TextUtils.isEmpty(activityName))
            recordLifecycle(activityName!!, "onForeground")
    }

    override fun onBackground(activityName: String?) {
        if(!TextUtils.isEmpty(activityName))
            recordLifecycle(activityName!!, "onBackground")
    }

    @Synchronized
    fun getBreadcrumbs(): List<PortalInfo.Breadcrumb> {
        // The list is in slot order, not time order; after wrapping, the oldest entry sits at the
        // cursor position rather than at index 0.
        return breadcrumbs.toList().filterNotNull()
    }
}
