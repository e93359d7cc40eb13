/*
 * Groups the task record, the device info and an optional report config for one report.
 */
package reportmeta

import app.apm.report.ReportConfig
import app.devicestats.DeviceInfo
import app.devicestats.TaskRecord

class ReportBundle(val data: TaskRecord, val common: DeviceInfo, val config: ReportConfig?)
