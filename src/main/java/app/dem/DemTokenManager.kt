/*
 * Keeps one token in memory and in preferences with its expiry, and fetches a new one when the
 * stored expiry has passed or a reload is asked for. fetchToken signs the user id, auth key and
 * server time with SHA-256 and posts the signed data through JsonUploader. TokenCallback then
 * writes the returned token and its expiry back into this object and into preferences. fetchToken
 * returns whatever token holds once upload returns, and a counter that resets every ten minutes
 * limits how many fetches run.
 */
package app.dem

import config.ApmConfig
import apm.report.model.AppSignInfo
import sdk.ApmSdk
import app.apm.upload.DemUploader
import app.apm.upload.JsonUploader
import app.device.Feature
import app.device.StreamUtils
import app.device.TimeUtil
import app.gson.GsonHolder
import app.gson.toDefaultJson
import com.dalveren.apm.base.log.ApmLog
import dem.model.ErrorResponse
import dem.model.TokenResponse
import dem.report.callback.ReportCallback
import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

object DemTokenManager {

    private const val TAG = "Auth"
    private const val SP_KEY_DEM_TOKEN = "sp_key_dem_token"
    private const val SP_KEY_DEM_TOKEN_EXPIRATION = "sp_key_dem_token_expiration"

    /**
     * Loaded once at init from preferences, or an empty string when nothing is stored, and
     * replaced only by TokenCallback on success.
     */
    var token: String
    /**
     * Read from preferences, where each new token stores its expiry; -1 when nothing is stored.
     */
    val expiration: Long
        get() = Feature.getPreferences().getLong(SP_KEY_DEM_TOKEN_EXPIRATION, -1)

    var lastFetchTime: Long = 0
    /**
     * Counts fetch attempts since lastFetchTime.
     */
    var fetchCount = 0
    private var fetching = false
    init {
        token = Feature.getPreferences().getString(SP_KEY_DEM_TOKEN, "") ?: ""
    }

    // One fetch at a time: the reporter's fetch at start and the first uploads share the window's
    // four requests and the token they bring.
    @Synchronized
    fun fetchToken(reload: Boolean = false): String {
        // With nothing stored, expiration is -1, so any server time is past it and a fetch
        // follows.
        if (!reload && TimeUtil.serverTimeMillis < expiration) {
            return token
        }

        // Attempt to fetch token again in 10 mins.
        if (TimeUtil.serverTimeMillis - lastFetchTime > 10 * 60 * 1000) {
            fetchCount = 0
            lastFetchTime = TimeUtil.serverTimeMillis
        }

        // The token request's own upload asks for a token too: it gets the held one.
        if (fetching) return token
        // The check runs before the increment, so counts 0 to 3 pass and a fifth call in the
        // window returns the held token.
        if (fetchCount > 3) return token
        fetchCount += 1
        val time = TimeUtil.serverTimeMillis
        // For user id "u1", the auth key follows and then the millisecond time, all as one string
        // with no separators.
        val source = (ApmSdk.getUserInfo().userId ?: "") +
                ApmConfig.authKey() +
                time
        val digest = MessageDigest.getInstance("SHA-256")
                .digest(source.toByteArray())
        var sign = ""
        // Each byte becomes two lowercase hex digits, so the 32-byte digest gives a 64-character
        // sign.
        for (b in digest) {
            sign += String.format("%02x", b)
        }

        val tokenData = AppSignInfo().apply {
                setAppName(ApmSdk.getUserInfo().userId ?: "")
                setSign(sign)
                setTimestamp(time)
            }.toDefaultJson()
        fetching = true
        try {
            JsonUploader(tokenData,
                    URL(ApmConfig.uploadUrl),
                false,
                    TokenCallback()).upload()
        } finally {
            // The finally block clears the flag even if upload throws, otherwise every later call
            // would stop at the fetching check.
            fetching = false
        }
        return token
    }

    class TokenCallback: ReportCallback {
        override fun onSuccess(connection: HttpURLConnection) {
            try {
                val json = BufferedInputStream(connection.inputStream).use {
                    StreamUtils.readString(it)
                }
                val response = GsonHolder.defaultGson.fromJson(json, TokenResponse::class.java)

                DemTokenManager.token = response.token
                // expiresIn is taken as seconds: 3600 gives an expiry 3,600,000 ms after the
                // current server time.
                val expiration = TimeUtil.serverTimeMillis + response.expiresIn * 1000
                Feature.getPreferences()
                        .putString(SP_KEY_DEM_TOKEN, token)
                        .putLong(SP_KEY_DEM_TOKEN_EXPIRATION, expiration)
                        .commit()
                ApmLog.info(TAG, "[dem_report] The token is updated")
            } catch (e: Exception) {
                // A read or parse failure leaves the in-memory token and the stored values
                // unchanged.
                ApmLog.errorWithThrowable(TAG, e)
            }
        }

        override fun onError(connection: HttpURLConnection?, uploader: DemUploader?) {
            // Without a connection nothing is logged, and in either case the token is left as it
            // was.
            if (connection != null) {
                try {
                    val errorBody = BufferedInputStream(connection.errorStream).use {
                        StreamUtils.readString(it)
                    }
                    val error = GsonHolder.defaultGson.fromJson(errorBody, ErrorResponse::class.java)
                    ApmLog.warn(TAG, "[dem_report] Get Token error, code: ${error.code}, message: ${error.message}")
                }catch (e: Exception) {
                    ApmLog.errorWithThrowable(TAG, e)
                }
            }
        }
    }
}
