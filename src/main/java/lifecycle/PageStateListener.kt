/*
 * Callback that receives the previous and new PageState whenever LifecycleManager's state changes.
 */
package lifecycle

import com.dalveren.apm.base.activity.PageState

interface PageStateListener {
    fun onPageStateChanged(from: PageState?, to: PageState?)
}
