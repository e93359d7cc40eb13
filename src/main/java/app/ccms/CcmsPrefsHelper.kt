/*
 * Opens the private "apm_sg" preferences file and hands it to CcmsConfig to write or clear, so
 * both operations share one store.
 */
package app.ccms

import android.content.Context
import android.content.SharedPreferences

object CcmsPrefsHelper {
    fun clearPrefs(context: Context) {
        context.getSharedPreferences("apm_sg", Context.MODE_PRIVATE)?.let {
            CcmsConfig.clearSharedPrefs(it)
        }
    }

    fun saveToPrefs(context: Context, ccms: CcmsConfig, userId: String) {
        context.getSharedPreferences("apm_sg", Context.MODE_PRIVATE)?.let {
            ccms.writeToPrefs(it, userId)
        }
    }
}
