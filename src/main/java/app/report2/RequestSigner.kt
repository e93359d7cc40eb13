/*
 * Starts a request builder carrying one Apm-Signature-Headers header that holds the API key, an
 * estimated server timestamp, a random nonce and a signature over those values joined with the
 * JSON body.
 */
package app.report2

import com.dalveren.luban.base.logger.LLog
import json.HeaderBuilder
import app.launchtime.LaunchTimeSync
import okhttp3.Request
import app.registry.ActivityTypeRegistry
import dm.SignatureUtil
import java.util.Random

object RequestSigner {
    suspend fun buildSignedRequest(jsonStr: String?): Request.Builder {
        val apiKey = ActivityTypeRegistry.apiKey()

        var serverTimeStamp = LaunchTimeSync.getSyncedTimestamp()
        // Estimated server time is the synced timestamp plus the local time elapsed since the
        // sync; for example, 1,000,000 with 2,000 ms elapsed gives 1,002,000.
        var currentServerTimeStamp = serverTimeStamp +
                System.currentTimeMillis() - LaunchTimeSync.getSyncLocalTime()
        // An estimate behind the synced value or more than 300,000 ms ahead of it triggers a
        // resync, and the fresh synced value is then used unchanged.
        if (serverTimeStamp > currentServerTimeStamp ||
            currentServerTimeStamp - serverTimeStamp > 5 * 60 * 1000L
        ) {
            // invalid timestamp, get server time again
            LLog.warn("SigUtils", "invalid timestamp $currentServerTimeStamp, get timeStamp again")
            LaunchTimeSync.syncRemoteTime()
            serverTimeStamp = LaunchTimeSync.getSyncedTimestamp()
            currentServerTimeStamp = serverTimeStamp
        }
        LLog.info("SigUtils", "currentServerTimeStamp is $currentServerTimeStamp")

        val requestBuilder = Request.Builder()
        val headerBuilder = HeaderBuilder()
        headerBuilder.put("api_key", apiKey)
        headerBuilder.putLong("time_stamp", currentServerTimeStamp)
        val nonce = Random().nextInt(1_000_000)
        headerBuilder.putInt("nonce", nonce)
        val signature = SignatureUtil.sign("${apiKey}_${currentServerTimeStamp}_${nonce}_${jsonStr}")
        headerBuilder.put("obf_sig", signature)
        requestBuilder.addHeader("Apm-Signature-Headers", headerBuilder.toString())
        return requestBuilder
    }
}
