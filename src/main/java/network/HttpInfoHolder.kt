/*
 * Mutable list of NetworkMetrics that the reporter uploads as one batch when non-empty.
 */
package network

import app.devicestats.TaskRecord
import app.dalnevia.NetworkMetrics

internal class HttpInfoHolder : TaskRecord("okhttp") {
  var httpInfos = ArrayList<NetworkMetrics>()
}
