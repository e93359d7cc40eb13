/*
 * Implements ActivityApi with empty bodies, so every call, registration included, does nothing and
 * keeps no state.
 */
package com.dalveren.apm.base.api.activity

import app.apm.activity.ActivityObserver
import com.dalveren.android.spear.SpearNoop

@SpearNoop
class ActivityNoop: ActivityApi {
    override fun beginRegister(manager: ActivityObserver) {
    }

    override fun customizedActivityEnd() {
    }

    override fun customizedBegin(msg: String) {
    }

    override fun customizedEnd(msg: String) {
    }
}
