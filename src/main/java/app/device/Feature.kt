package app.device

import android.content.Context
import app.prefs.SpEditor
import sdk.ApmSdk

/**
 * The APM SDK's preferences: the store handed in by the host, else the SDK's own file.
 */
object Feature {
    @Volatile
    private var preferences: SpEditor? = null

    fun register(editor: SpEditor) {
        preferences = editor
    }

    fun getPreferences(): SpEditor = preferences ?: synchronized(this) {
        preferences ?: SpEditor(ApmSdk.getContext().getSharedPreferences("apm_sdk_prefs", Context.MODE_PRIVATE))
            .also { preferences = it }
    }
}
