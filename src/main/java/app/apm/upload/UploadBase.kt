package app.apm.upload

import java.net.HttpURLConnection
import java.net.URL

abstract class UploadBase {

  abstract fun upload()

  // Anything but a plain "http" URL, including a missing one, counts as https
  fun getProtocolType(url: URL?): Int{
    return if (url?.protocol == "http") apmHttp else apmHttps
  }

  open fun isResponseSuccessful(connect: HttpURLConnection): Boolean{
    // Any code below 400 counts as success, including 1xx and 3xx.
    return connect.responseCode < 400
  }

  companion object {
    /**
     * DemUploader compares securityType against these values.
     */
    const val apmHttp = 0
    const val apmHttps = 1
  }
}
