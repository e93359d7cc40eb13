/*
 * Holds an on/off flag and a pending count, set from ImageTask. report converts each entry to
 * ImagePbInfo and passes it to PbReporter together with both values.
 */
package app.image.monitor

import imagemonitor.ImageInfo2
import com.dalveren.luban.module.image.data.ImagePbInfo
import luban.pbreport.PbReporter

internal object ImageReporter {

    private var enabled = false
    private var pendingCount = 0

    fun isReportable(): Boolean {
        // True only when enabled and the count is positive; a count of zero or less gives false.
        return enabled && pendingCount > 0
    }

    fun report(cache: ImageInfo2) {
        val pbInfo = ImagePbInfo(cache)
        PbReporter.report(pbInfo, enabled, pendingCount)
    }

    fun setPendingCount(count: Int) {
        pendingCount = count
    }

    fun setEnabled(isEnabled: Boolean) {
        enabled = isEnabled
    }
}
