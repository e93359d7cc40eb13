/*
 * Classifies request metrics as successful so that reportProcess can skip them.
 */
package apm.report

import app.dalnevia.NetworkMetrics

// successful requests are not reported
fun NetworkMetrics.shouldSkipReport(): Boolean {
    val returnCodeEq0 = returnCode.let {
        if(it.isNotBlank()){
            it == "0"
        } else {
            true
        }
    }
    val errorCodeEq0 = errorCode == 0
    // A status of 0 or less passes; for example, 302 passes and 404 fails.
    val statusIn2xx3xx = if(statusCode > 0) statusCode in 200..399 else true
    return returnCodeEq0 && errorCodeEq0 && statusIn2xx3xx
}
