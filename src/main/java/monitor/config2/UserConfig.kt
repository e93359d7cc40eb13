/*
 * Gson-mapped user configuration. isVip and cryptoState are transient, so only the SDK switch,
 * enabled tasks, task config and encryption_mode are read from or written to JSON.
 */
package monitor.config2

import com.google.gson.annotations.SerializedName

import app.apm.report.ReportConfig

data class UserConfig(
    @SerializedName("sdk_enable") var sdkEnable: Boolean = false,
    @SerializedName("enable_tasks") var enableTasks: Long = 0,
    @SerializedName("task_config") var taskConfig: HashMap<String, ReportConfig>? = hashMapOf(),
    @Transient var isVip: Boolean = false
) {
    @SerializedName("encryption_mode")
    var encryptionMode: Int = 0

    /**
     * Each UserConfig builds its own CryptoState, and with it a separate AES key.
     */
    @Transient
    val cryptoState: CryptoState = CryptoState()
}
