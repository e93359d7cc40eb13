package app.lifecycle2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.albedor.ViewTracker

/**
 * ActivityTracker
 *
 * 在应用级别监听 Activity 生命周期回调，并将销毁、暂停、恢复事件转发给 `ViewTracker`。
 */
class ActivityTracker: Application.ActivityLifecycleCallbacks {

    /**
     * Activity 创建回调
     *
     * @param activity 被创建的 Activity 实例
     * @param savedInstanceState 保存的状态（若有）
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    /**
     * Activity 销毁回调
     *
     * @param activity 被销毁的 Activity 实例
     */
    override fun onActivityDestroyed(activity: Activity) {
        // Destroy discards, rather than finishes, whatever page state is still held for this
        // Activity.
        ViewTracker.discardPage(activity)
    }

    /**
     * Activity 暂停回调
     *
     * @param activity 被暂停的 Activity 实例
     */
    override fun onActivityPaused(activity: Activity) {
        // The page ends on pause, not stop, so an Activity that is still visible but not in front
        // no longer counts.
        ViewTracker.finishPage(activity)
    }

    /**
     * Activity 恢复回调
     *
     * @param activity 恢复到前台的 Activity 实例
     */
    override fun onActivityResumed(activity: Activity) {
        // Each resume starts a page and the matching pause finishes it, so one page spans one
        // resumed stretch.
        ViewTracker.startPage(activity)
    }

    /**
     * Activity 保存实例状态回调
     *
     * @param activity 被保存状态的 Activity 实例
     * @param outState 可写的 Bundle（未使用）
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    /**
     * Activity 启动回调
     *
     * @param activity 启动的 Activity 实例
     */
    override fun onActivityStarted(activity: Activity) {

    }

    /**
     * Activity 停止回调
     *
     * @param activity 停止的 Activity 实例
     */
    override fun onActivityStopped(activity: Activity) {

    }

}
