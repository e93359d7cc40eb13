/*
 * Prepares a Request.Builder carrying a signature header. It estimates the current server time
 * from the last sync, and re-syncs when that estimate is out of range. It then signs a string
 * built from a constant, the timestamp and the event UUID. The timestamp and the signature go
 * together into one header.
 */
package app.logupload

import app.launchtime.LaunchTimeSync
import com.dalveren.luban.base.logger.LLog
import header.HeaderBuilder
import okhttp3.Request
import signature.SignatureUtil

object SignedRequestBuilder {
    suspend fun createSignedBuilder(eventUUID: String): Request.Builder {
        val syncedTimestamp = LaunchTimeSync.getSyncedTimestamp()
        // Server time is last synced time plus local time elapsed since that sync. For example,
        // synced 1,000,000 at local 500,000, now local 560,000, gives 1,060,000.
        var currentServerTimeStamp =
                System.currentTimeMillis() + syncedTimestamp - LaunchTimeSync.getSyncLocalTime()
        // Re-sync when the derived server time is behind the last sync or more than five minutes past it
        if (syncedTimestamp > currentServerTimeStamp || currentServerTimeStamp - syncedTimestamp > 5 * 60 * 1000) {
            LLog.d("LogReporterUtil", "invalid timestamp $currentServerTimeStamp, get timeStamp again")
            LaunchTimeSync.syncRemoteTime()
            // After a re-sync the fresh synced value is used as-is, with no elapsed time added.
            currentServerTimeStamp = LaunchTimeSync.getSyncedTimestamp()
        }
        LLog.log("LogReporterUtil", "currentServerTimeStamp is $currentServerTimeStamp")

        val builder = Request.Builder()
        val headers = HeaderBuilder()
        headers.putLong("timeStamp", currentServerTimeStamp)
        // The timestamp signed here is the same one put in the timeStamp header, so the two always
        // agree.
        val sign = SignatureUtil.sign("APP_SECRET_PLACEHOLDER" + "_" + currentServerTimeStamp + "_" + eventUUID)
        headers.putString("obfSig", sign)
        // Both header values are packed into a single header through HeaderBuilder's string form.
        builder.addHeader("Apm-Signature-Headers", headers.toString())
        return builder
    }
}
