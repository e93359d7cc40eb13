/*
 * Resolves the React Native screen name for an activity by unwrapping a ProxyActivity to its
 * hosted plugin activity and reading screenName when that plugin is a BaseReactActivity, logging
 * each step.
 */
@file:JvmName("ReactSceneResolver")

package app.common2

import android.app.Activity
import android.text.TextUtils
import logcore.Logger2
import com.dalveren.react.sdk.activity.BaseReactActivity
import com.dalveren.react.sdk.activity.ProxyActivity

/**
 * Returns the screen name of the React Native page hosted by the given activity, or an empty string.
 */
fun getRnScene(
    curActivity: Activity?
): String {
    Logger2.log("getRnScene", "curActivity $curActivity")
    if (curActivity != null) {
        if (curActivity is ProxyActivity) {
            val pluginActivity = curActivity.pluginActivity
            Logger2.log("getRnScene", "pluginActivity $pluginActivity")
            if (pluginActivity is BaseReactActivity) {
                if (!TextUtils.isEmpty(pluginActivity.screenName)) {
                    val rnSceneName: String = pluginActivity.screenName
                    Logger2.log("getRnScene", "getRnScene screenName $rnSceneName")
                    return rnSceneName
                }
            }
        }
    }
    // A null activity, a non-proxy activity, a plugin that is not a BaseReactActivity, or an empty
    // screen name all reach this fallback.
    return ""
}
