/*
 * Task record tagged "oktcp" that keeps a mutable list of NetworkMetrics.
 */
package net.solvonix

import app.devicestats.TaskRecord
import app.dalnevia.NetworkMetrics

class OkTcpClient2 : TaskRecord("oktcp") {
    var callbacks: ArrayList<NetworkMetrics> = ArrayList()
}
