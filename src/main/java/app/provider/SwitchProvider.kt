package app.provider

/**
 * The backend environment the SDK connects to ("live", "uat" or "test"). Defaults to live.
 */
interface SwitchProvider {
    fun getConnectEnv(): String = "live"
}
