package app.hybrid2

import com.google.gson.annotations.SerializedName

/**
 * The code read by the scanner, sent back under "code".
 */
data class ScanCodeResult(@SerializedName("code") val code: String)
