/*
 * Holds mutable process-wide launch reporting settings and forwards launch info to the protobuf
 * reporter, gated by the enabled flag and sample rate.
 */
package luban.launch2

import com.dalveren.luban.module.launch2.data.Launch2Info
import com.dalveren.luban.module.launch2.data.Launch2PbInfo
import luban.pbreport.PbReporter

class Launch2Config {

  companion object {

    var enabled = false
    var rate = 100
    var limit = 100
    var cutoff = -1
    var sampleRate = 0
    var timeoutMs = 30000L

    fun reportLaunch2Info(launchInfo: Launch2Info) {
      // No report type is passed, so the default hundred-percent type is used and sampleRate is
      // read as a percentage.
      PbReporter.report(Launch2PbInfo(launchInfo), enabled, sampleRate)
    }

  }

}
