/*
 * ReactApi implementation annotated @SpearNoop whose lifecycleInitFinish does nothing.
 */
package com.dalveren.apm.base.api.react

import com.dalveren.android.spear.SpearNoop

@SpearNoop
class ReactNoop : ReactApi {
    override fun lifecycleInitFinish() {
    }
}
