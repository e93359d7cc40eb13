/*
 * StartupApi implementation annotated @SpearNoop; beginRegister ignores the observer it receives
 * and registers nothing.
 */
package com.dalveren.apm.base.api.startup

import app.apm.activity.ActivityObserver
import com.dalveren.android.spear.SpearNoop
import startup.StartupApi

@SpearNoop
class StartupNoop : StartupApi {
    override fun beginRegister(observer: ActivityObserver) {
    }
}
