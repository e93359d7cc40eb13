package app.apm.report

/**
 * The remote settings of one APM task (task_config of the user config). The scalar settings arrive
 * as strings and are parsed where they are read.
 */
class ReportConfig {
    var repeatIntervalStr: String = "60000"
    var thresholdStr: String = "0"
    var reportSamplingRateStr: String = "1"
    var reportMaxTimesStr: String = "-1"
    var filter: ArrayList<String> = ArrayList()
    var other: HashMap<String, String> = HashMap()

    /** Parsed from the string fields by parseValues; -1 until then or when a string is not a number. */
    var repeatInterval: Long = -1L
        private set

    var threshold: Float = -1f
        private set

    fun parseValues() {
        repeatInterval = repeatIntervalStr.toLongOrNull() ?: -1L
        threshold = thresholdStr.toFloatOrNull() ?: -1f
    }

    val reportSamplingRate: Float
        get() = reportSamplingRateStr.toFloatOrNull() ?: 1f

    val reportMaxTimes: Int
        get() = reportMaxTimesStr.toIntOrNull() ?: -1
}
