/*
 * Stores or clears the CCMS config through CcmsPrefsHelper, either on the caller's thread or from
 * an IO-dispatched coroutine launched on SafeGlobalScope.
 */
package app.ccms

import android.content.Context
import app.async.SafeGlobalScope
import app.async.toDispatcher
import com.dalveren.luban.base.logger.LLog
import com.dalveren.apm.base.api.module.DispatchType
import kotlinx.coroutines.launch

object CcmsConfigManager {
    fun saveConfigAsync(
        context: Context,
        generateCcms: () -> CcmsConfig,
        userId: String
    ) {
        // The config is built and stamped with the user id on the caller's thread; only the prefs
        // write is deferred, and nothing is returned, so callers cannot tell when it finishes.
        val ccms = generateCcms()
        ccms.setUserId(userId)
        SafeGlobalScope.launch(DispatchType.IO.toDispatcher()) {
            if (LLog.isDebugEnabled()) {
                LLog.d("CcmsNormeZoManager", "async save ccms config")
            }
            saveConfig(context, ccms, userId)
        }
    }

    fun clearConfig(context: Context) {
        CcmsPrefsHelper.clearPrefs(context)
    }

    fun saveConfig(context: Context, config: CcmsConfig, userId: String) {
        CcmsPrefsHelper.saveToPrefs(context, config, userId)
    }
}
