/*
 * Contract for a loader that is set up with a FragmentActivity and a LifecycleOwner and that
 * applies a remote AppConfigBean.
 */
package app.startup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.dalveren.sc.offline.net.bean.AppConfigBean

interface ConfigLoader {

    fun init(
        activity: FragmentActivity,
        viewLifecycleOwner: LifecycleOwner
    )

    fun applyConfig(remoteAppConfig: AppConfigBean)
}
