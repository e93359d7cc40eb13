/*
 * Declares a service interface, marked @SpearService, with a registration call taking an
 * ActivityObserver and three customized begin/end calls.
 */
package com.dalveren.apm.base.api.activity

import app.apm.activity.ActivityObserver
import com.dalveren.android.spear.SpearService

@SpearService
interface ActivityApi {
    fun beginRegister(manager: ActivityObserver)

    fun customizedActivityEnd()

    fun customizedBegin(msg: String)

    fun customizedEnd(msg: String)
}
