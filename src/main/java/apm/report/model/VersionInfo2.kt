/*
 * Wraps one app version, written as app_version and empty until set.
 */
package apm.report.model

import com.google.gson.annotations.SerializedName

class VersionInfo2 {

  @SerializedName("app_version")
  private var appVersion: String = ""


  fun setAppVersion(version: String) {
    appVersion = version
  }

}
