/*
 * Contract for handling a report upload's successful or failed HTTP response.
 */
package dem.report.callback

import app.apm.upload.DemUploader
import java.net.HttpURLConnection

interface ReportCallback {

    fun onSuccess(connection: HttpURLConnection)

    fun onError(connection: HttpURLConnection?, uploader: DemUploader?)
}
