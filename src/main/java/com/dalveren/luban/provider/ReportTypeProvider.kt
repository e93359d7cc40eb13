package com.dalveren.luban.provider

import androidx.annotation.Keep

/**
 * Which SDK collects each kind of data: this one (INNER) or the host's own (OUTER).
 */
@Keep
interface ReportTypeProvider {

    @Keep
    enum class DataSourceType { INNER, OUTER }

    @Keep
    fun imageMonitor(): DataSourceType = DataSourceType.INNER
}
