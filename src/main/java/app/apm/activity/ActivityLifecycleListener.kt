/*
 * Callbacks that report each step of an activity's lifecycle with the time it happened, along with
 * window focus changes, a custom end marker and a move to the background.
 */
package app.apm.activity

import android.app.Activity

interface ActivityLifecycleListener {

    fun onActivityCreateBegin(activity: Activity, time: Long)

    /**
     * Takes no Activity argument, as onCustomizedActivityEnd also does not.
     */
    fun onWindowFocusChanged(hasFocus: Boolean, time: Long)

    fun onActivityCreateEnd(activity: Activity, time: Long)

    fun onActivityStartBegin(activity: Activity, time: Long)

    fun onActivityStartEnd(activity: Activity, time: Long)

    fun onActivityResumeBegin(activity: Activity, time: Long)

    fun onActivityResumeEnd(activity: Activity, time: Long)

    fun onActivityFirstDraw(activity: Activity, time: Long)

    fun onActivityResumed(activity: Activity, time: Long)

    fun onActivityPaused(activity: Activity, time: Long)

    fun onActivityStopped(activity: Activity, time: Long)

    fun onCustomizedActivityEnd(time: Long)

    /**
     * The only callback that carries no time value.
     */
    fun onBackground(activity: Activity)
}
