package app.apm.activity

import android.app.Application

/**
 * The activity lifecycle callbacks that an activity module hands its observer.
 */
interface ActivityObserver : Application.ActivityLifecycleCallbacks
