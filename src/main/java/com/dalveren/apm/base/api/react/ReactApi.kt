package com.dalveren.apm.base.api.react

import com.dalveren.android.spear.SpearService

@SpearService
interface ReactApi {
    /**
     * Called once the APM init has finished, so the React module can start its work.
     */
    fun lifecycleInitFinish()
}
