package app.uploader

import android.app.Application
import android.content.Context
import android.os.Looper
import app.apm.toggle.ToggleDataClass
import app.ccms.CcmsConfig
import app.elrirel.LogTask
import app.elrirel.LogTaskListener
import app.obrovex.ObroVexUploadManager
import app.obrovex.ReUploadHandler
import app.spear.SpearCollector
import appcontext.AppContextProvider
import backend.BackendServer
import bn.Interceptor2
import com.dalveren.luban.api.obrovex.LogTaskSource
import com.dalveren.luban.api.obrovex.LogTaskStatus
import com.google.gson.JsonParser
import java.io.File
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Remote log retrieval from the monitoring SDK's start: a polled task list hands its first task
 * on and reports the others canceled; the task's log files go up to the task server, and the
 * caller hears which files went; a file that failed goes up again on the retry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteLogTaskJobTest {

    @Test
    fun polledTaskIsHandedOnAndItsFilesUploaded() {
        val statusReports = Collections.synchronizedList(ArrayList<String>())
        val uploads = Collections.synchronizedList(ArrayList<String>())
        val backend = BackendServer().start(0)
        backend.route("/v1/task/list") {
            val list = """[{"task_id":7,"task_token":"tk7","source":"apms","trace_id":"tr7"},
                {"task_id":8,"task_token":"tk8","source":"apms","trace_id":"tr8"}]"""
            BackendServer.Reply(200, JsonParser.parseString("""{"status_code":0,"task_list":$list}"""))
        }
        backend.route("/v1/task/report") { r -> statusReports.add(r.bodyText); BackendServer.ok(null) }
        var failing = false
        backend.route("/v1/log/report") { r ->
            if (failing) BackendServer.Reply(500, null) else { uploads.add(r.bodyText); BackendServer.ok(null) }
        }
        val setting = System.getProperty("sp.backend.url")
        System.setProperty("sp.backend.url", backend.url())
        try {
            val app = RuntimeEnvironment.getApplication()
            AppContextProvider.setApplication(app)
            val core = Interceptor2.builder().build()
            core.initialize(app, debug = false, autoTesting = true)
            core.initApp(app, { CcmsConfig() }, { ToggleDataClass(apmUploadLog = true, pollRetryLogTask = true) },
                debugOrTesting = true, autoTesting = true, netLive = false, connectEnvProvider = null)
            val module = SpearCollector.obroVexModule!!

            val loaded = CountDownLatch(1)
            var task: LogTask? = null
            module.fetchLogTaskWithMap(null, object : LogTaskListener {
                override fun onTasksLoaded(taskList: List<LogTask?>) {
                    task = taskList.single(); loaded.countDown()
                }
            })
            assertTrue(loaded.await(10, TimeUnit.SECONDS))
            assertEquals(7L, task!!.taskId)
            assertEquals(LogTaskSource.POLLING, task!!.logSource)
            assertEquals(LogTaskStatus.FETCHED, task!!.status)
            waitFor { statusReports.isNotEmpty() }
            val canceled = JsonParser.parseString(statusReports[0]).asJsonObject
            assertEquals(8, canceled["task_id"].asInt)
            assertEquals(LogTaskStatus.CANCELED.code, canceled["task_status"].asInt)

            val log = File(app.filesDir, "day.log").apply { writeText("order 991 scanned") }
            val missing = File(app.filesDir, "gone.log")
            var result: Map<File, Boolean?>? = null
            module.uploadLogsWithFilePath(listOf(log, missing), task!!) { result = it }
            waitFor { shadowOf(Looper.getMainLooper()).idle(); result != null }
            assertEquals(mapOf(log to true, missing to false), result)
            assertEquals(1, uploads.size)
            assertTrue(uploads[0].contains("order 991 scanned"))
            assertTrue(uploads[0].contains("tk7"))

            // A file whose upload fails is kept as <name>_reupload and goes up on the retry.
            failing = true
            val late = File(app.filesDir, "late.log").apply { writeText("order 992 scanned") }
            result = null
            val pushed = LogTask(9L, "tk9", null, null, "apms", null, "tr9").apply { logSource = LogTaskSource.PUSH }
            module.uploadLogsWithFilePath(listOf(late), pushed) { result = it }
            waitFor { shadowOf(Looper.getMainLooper()).idle(); result != null }
            assertEquals(mapOf(File(app.filesDir, "late.log_reupload") to false), result)
            failing = false
            waitFor { storage.MmkvStorage.getString("apt_failed_files", "").orEmpty().contains("late.log_reupload") }
            kotlinx.coroutines.runBlocking { ReUploadHandler.retryUploadFailedFiles() }
            assertTrue(uploads.last().contains("order 992 scanned"))
        } finally {
            if (setting == null) System.clearProperty("sp.backend.url") else System.setProperty("sp.backend.url", setting)
            backend.stop()
        }
    }

    @Test
    fun storedTaskKeysAreClearedOnceReissued() {
        val app = RuntimeEnvironment.getApplication()
        AppContextProvider.setApplication(app)
        val keys = app.getSharedPreferences("apt_log", Context.MODE_PRIVATE)
        keys.edit().putStringSet("upload_key_set", setOf("PUSH:e1")).commit()

        ObroVexUploadManager.checkUploadObroVex()

        assertEquals(emptySet<String>(), keys.getStringSet("upload_key_set", null))
    }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
