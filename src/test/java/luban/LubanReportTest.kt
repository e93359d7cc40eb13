package luban

import android.app.Application
import appcontext.AppContextProvider
import backend.BackendServer
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.DataOuterClass
import luban.pbreport.PbReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import report.ReportInfo

/**
 * A monitor's protobuf report (the report's common info and its payload) reaches the collector,
 * and only with the monitor's toggle on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LubanReportTest {

    @Test
    fun pbReportReachesTheCollector() {
        val backend = BackendServer().start(0)
        val setting = System.getProperty("sp.backend.url")
        System.setProperty("sp.backend.url", backend.url())
        try {
            val app = RuntimeEnvironment.getApplication()
            AppContextProvider.setApplication(app)
            val common = CommonInfo()
            val info = object : ReportInfo {
                override fun taskName() = "LUBAN_TEST"
                override fun isPbData() = true
                override fun getPbData(): DataOuterClass.Data = DataOuterClass.Data.newBuilder()
                    .setCommonInfo(common.toPBCommonInfo())
                    .setPayload("lag 512 ms".toByteArray())
                    .build()
            }

            PbReporter.reportSync(info, toggle = false, syncReport = true)
            assertTrue(backend.luban.reports.isEmpty())

            PbReporter.reportSync(info, toggle = true, syncReport = true)
            assertEquals(1, backend.luban.reports.size)
            val body = backend.luban.reports[0]
            assertTrue(body.contains(common.sessionId))
            assertTrue(body.contains(common.eventUUID))
            assertTrue(body.contains("lag 512 ms"))
        } finally {
            if (setting == null) System.clearProperty("sp.backend.url") else System.setProperty("sp.backend.url", setting)
            backend.stop()
        }
    }
}
