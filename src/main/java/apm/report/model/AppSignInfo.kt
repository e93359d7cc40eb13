/*
 * Write-only holder that Gson writes as timestamp, app_name and sign; unset fields serialize as 0
 * and empty strings.
 */
package apm.report.model

import com.google.gson.annotations.SerializedName

class AppSignInfo {
  @SerializedName("timestamp") private var timestamp: Long = 0
  @SerializedName("app_name") private var appName = ""
  @SerializedName("sign") private var sign = ""
  fun setAppName(appName: String) {
    this.appName = appName
  }

  fun setSign(sign: String) {
    this.sign = sign
  }

  fun setTimestamp(timestamp: Long) {
    this.timestamp = timestamp
  }
}
