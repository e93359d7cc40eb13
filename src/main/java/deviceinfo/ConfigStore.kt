package deviceinfo

import android.content.Context

/**
 * Device facts that stay fixed for the install, read once per process.
 */
class ConfigStore(private val context: Context)
