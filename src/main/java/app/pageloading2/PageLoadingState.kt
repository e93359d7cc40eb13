/*
 * Holds process-wide page-loading switches in companion fields: PageLoadingTask.run writes them,
 * and the activity callbacks and the reporter read them.
 */
package app.pageloading2

import com.dalveren.luban.module.pageloading.data.PageLoadingInfo
import com.dalveren.luban.module.pageloading.data.PageLoadingPbInfo
import luban.pbreport.PbReporter

class PageLoadingState {
    companion object {
        /**
         * Holds the sample rate that PageLoadingTask.run stores here and later passes to
         * SamplingPolicy.shouldSample; it is 0 until run is called.
         */
        private var loadState: Int = 0

        /**
         * Whether need to report page loading
         */
        private var reportEnabled: Boolean = false

        fun getLoadState(): Int = this.loadState

        fun isReportEnabled(): Boolean = this.reportEnabled


        fun setLoadState(state: Int) {
            this.loadState = state
        }

        fun setReportEnabled(enabled: Boolean) {
            this.reportEnabled = enabled
        }

        /**
         * Wraps the info for PbReporter and passes along the current report flag, so the flag is
         * read at the moment of reporting.
         */
        fun reportPageLoading(info: PageLoadingInfo) {
            PbReporter.report(PageLoadingPbInfo(info), isReportEnabled())
        }
    }
}
