/*
 * Uploads report files cached on disk and deletes each one once its delivery succeeds.
 * reportAllExistsData walks the cache directory and hands each .json file to reportData, which
 * reads it into a ReportInfo through createInfo and launches a coroutine that delivers it through
 * reporter(). Afterwards, if extra data is enabled, convertHistoricalExtraData processes the
 * subdirectories, and each _M.zip file goes through reportExtraData and extraReporter. Subclasses
 * supply the directory, the reporters and the parsing, and they see each outcome through the open
 * hooks. Directory walks, file reads and deletions run while fileLock is held, and delivery
 * coroutines take the same lock to delete a delivered file.
 */
package portal

import androidx.annotation.WorkerThread
import app.async.SafeGlobalScope
import app.gson2.GsonHelper
import app.lanvinia.createSynchronizedLazy
import app.sampling.SamplingPolicy
import app.registry.ActivityTypeRegistry
import com.google.gson.Gson
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.reporter.ReportedScene
import file.util.readTextSafely
import file.util.readWithReaderHandler
import file.util.walkByModifiedTime
import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import luban.thread.ThreadUtils
import report.ReportInfo
import config.CacheDir
import task.TaskModule

abstract class BasePortalModule : TaskModule {

    companion object {
        private const val TAG = "BasePortalModule"
    }

    /**
     * Reentrant because removeFile takes it again while the error paths in reportData already hold
     * it; delivery coroutines take it as well when deleting a delivered file.
     */
    val fileLock: Lock by createSynchronizedLazy { ReentrantLock() }
    /**
     * Keeps the CacheDir from the first access; both scans in reportAllExistsData walk its
     * directory().
     */
    val fileMgr: CacheDir by createSynchronizedLazy { fileCacheDir() }

    abstract fun fileCacheDir(): CacheDir

    abstract fun reporter(): SamplingPolicy

    open fun prepareReport() {}

    /**
     * Called with the file path before the file is read, even when the file later turns out to be
     * empty.
     */
    open fun onPrepareReportFile(filePath: String, eventUUID: String) {}
    /**
     * Receives every outcome of a .json file: the delivery status, FAILURE for empty or unreadable
     * content, and UNDELIVERED for OOM or IOException.
     */
    open fun onReportFileResult(
        filePath: String,
        status: DeliveryStatus,
        responseInfo: String,
        scene: String,
        eventUUID: String
    ) {

    }

    abstract fun createInfo(json: String): ReportInfo

    open fun onConvertHistory(filePath: String, eventUUID: String) {}

    /**
     * Checked by reportAllExistsData, reportData and reportExtraData before any file is touched.
     */
    open fun canReport(): Boolean {
        return true
    }

    open suspend fun onReportSucceed(info: ReportInfo) {}

    open fun canReportExtraData(): Boolean {
        return false
    }

    /**
     * Called once for each direct subdirectory of the cache path, before the zips are scanned.
     */
    open fun convertHistoricalExtraData(reportDir: File) {}

    /**
     * When true, ids come from file names or file content, and the zip pass uses version fields
     * parsed from the .json files; when false, every file uses NoId and the zips use the
     * ActivityTypeRegistry defaults.
     */
    open fun isExtractEventUuid(): Boolean {
        return false
    }

    abstract fun createExtraInfo(): ReportInfo?

    abstract fun extraReporter(
        eventUUID: String,
        file: File,
        appVersion: String,
        buildUuid: String
    ): SamplingPolicy?

    open fun onReportExtraDataResult(
        filePath: String,
        status: DeliveryStatus,
        responseInfo: String,
        scene: String,
        eventUUID: String
    ) {}

    override fun install() {
        super.install()
    }

    /**
     * Does nothing when the path is missing or is not a directory; a null result from listFiles is
     * skipped by the safe call.
     */
    private fun prepareReportExtraData() {
        fileLock.withLock {
            val reportDir = File(fileCacheDir().path)
            if (!reportDir.exists() || !reportDir.isDirectory) {
                return
            }

            val subDirs = reportDir.listFiles { file -> file.isDirectory }

            subDirs?.forEach {
                convertHistoricalExtraData(it)
            }
        }
    }

    /**
     * A Throwable from delete is logged and swallowed, and delete's boolean result is ignored.
     */
    private fun removeFile(file: File) {
        fileLock.withLock {
            try {
                file.delete()
            } catch (e: Throwable) {
                LLog.error(TAG, e, "removeFile ${file.path} failed ")
            }
        }
    }

    /**
     * Decodes the info's JSON form with a new Gson into PortalInfo and returns the first event's
     * uuid; reportAllExistsData takes its ids from file names or file text instead of calling
     * this.
     */
    suspend fun getEventId(info: ReportInfo): String {
        return try {
            val json = Gson()
            val portalInfo = json.fromJson(info.mapToJsonData(), PortalInfo::class.java)
            // This returns "" when the events list is null or empty. It also returns "" when
            // the JSON fails to parse.
            portalInfo.events?.get(0)?.eventUuid ?: ""
        } catch (e: Throwable) {
            LLog.debug(TAG, "getEventId, error: ${e.message}")
            ""
        }
    }

    /**
     * Scans the .json files first and only then the _M.zip files, so the zip pass can reuse the
     * version fields gathered while the .json files were read.
     */
    @WorkerThread
    fun reportAllExistsData(scene: String = ReportedScene.DEFAULT.value) {
        // job keeps only the Job from the last reportData call, and appVersion and buildUuid are
        // overwritten by each file whose content is parsed, so the zip pass uses the values from
        // the last such file.
        var job: Job? = null
        var appVersion = ""
        var buildUuid = ""
        if (canReport()) {
            prepareReport()
            fileLock.withLock {
                fileMgr.directory()
                    .walkByModifiedTime()
                    .filter { it.name.endsWith(".json") }
                    .forEach {
                        if (isExtractEventUuid()) {
                            // Worked example: a_b_EVT1_M.json splits on underscores into a, b,
                            // EVT1 and M.json; four parts exceed three, so EVT1, the
                            // second-to-last part, becomes the event id and the content is not
                            // parsed here.
                            if (it.nameWithoutExtension.endsWith("_M")) {
                                val splits = it.name.split("_")
                                if (splits.size > 3) {
                                    job = reportData(it, scene, splits[splits.size - 2])
                                    return@forEach
                                }
                            }

                            // A parse failure yields null instead of throwing, which leads to
                            // empty version fields and the NoId id below.
                            val getInfo =
                                kotlin.runCatching {
                                    GsonHelper.fromJson(
                                        it.readTextSafely(),
                                        PortalInfo::class.java
                                    )
                                }.getOrNull()
                            // get(0) throws on an empty events list; runCatching swallows that,
                            // and appVersion and buildUuid keep whatever they held before.
                            kotlin.runCatching {
                                appVersion = getInfo?.events?.get(0)?.commonInfo?.appVersion ?: ""
                                buildUuid = getInfo?.events?.get(0)?.app?.buildUuid ?: ""
                            }
                            // getOrNull does not throw, so an empty or missing events list gives
                            // NoId.
                            val eventId = getInfo?.events?.getOrNull(0)?.eventUuid ?: "NoId"
                            job = reportData(it, scene, eventId)
                        } else {
                            job = reportData(it, scene)
                        }
                    }
            }
        }

        // This pass is gated only by canReportExtraData, but reportExtraData checks canReport
        // again, so zips are sent only when both return true.
        if (canReportExtraData()) {
            // wait for the last report job before the extra data is reported
            if (!ThreadUtils.isMainThread() && job != null) {
                // invokeOnCompletion fires on completion, failure or cancellation, and at once if
                // the job is already done, so the latch opens in each case. The wait is still
                // capped at getSampleDelay milliseconds, after which scanning goes on anyway. Only
                // the last file's job is waited for.
                val latch = CountDownLatch(1)
                job?.invokeOnCompletion {
                    latch.countDown()
                }

                kotlin.runCatching {
                    LLog.info(TAG, "reportAllExistsData, wait")
                    latch.await(PortalExtraInfo.getSampleDelay(), TimeUnit.MILLISECONDS)
                }.onFailure { it.printStackTrace() }
            }
            prepareReportExtraData()
            fileLock.withLock {
                fileMgr.directory()
                    .walkByModifiedTime()
                    .filter { it.name.endsWith("_M.zip") }
                    .forEach {
                        if (isExtractEventUuid()) {
                            // Splits the whole path, not only the name, and takes the
                            // second-to-last part: cache/x_y_EVT_M.zip gives cache/x, y, EVT and
                            // M.zip, so the id is EVT. Paths with three or fewer parts are
                            // skipped.
                            val splits = it.path.split("_")
                            if (splits.size > 3) {
                                reportExtraData(
                                    splits[splits.size - 2],
                                    it,
                                    scene,
                                    appVersion,
                                    buildUuid
                                )
                            }
                        } else {
                            // appVersion and buildUuid are left out here, so reportExtraData falls
                            // back to its ActivityTypeRegistry defaults.
                            reportExtraData(
                                "NoId",
                                it,
                                scene
                            )
                        }
                    }
            }
        }
    }

    /**
     * Reads the file while holding fileLock and hands delivery to a launched coroutine. Returns
     * that Job, or null when canReport is false, the file is null or not .json, the file is empty,
     * reading fails, or createInfo throws before the launch.
     */
    @WorkerThread
    fun reportData(
        file: File?,
        scene: String = ReportedScene.DEFAULT.value,
        eventUUID: String = "NoId"
    ): Job? {
        if (canReport()) {
            file ?: return null
            if (file.name.endsWith(".json")) {
                LLog.debug(TAG, "report file path->${file.path} ")
                onPrepareReportFile(file.path, eventUUID)
                var job: Job? = null
                fileLock.withLock {

                    file.readWithReaderHandler({ reader ->
                        val contentRow: StringBuilder
                        try {
                            contentRow = StringBuilder()
                            // Lines are appended without separators, so a file holding {"a": and
                            // 1} on two lines becomes {"a":1}.
                            for (rowStr in reader.lineSequence()) {
                                contentRow.append(rowStr)
                            }
                            // An empty file is reported as FAILURE but stays on disk, and no job
                            // is started.
                            if (contentRow.isEmpty()) {
                                // empty file
                                onReportFileResult(
                                    file.path,
                                    DeliveryStatus.FAILURE,
                                    "data is null",
                                    scene,
                                    eventUUID
                                )
                                return@readWithReaderHandler
                            }
                            val data = contentRow.toString()
                            val reportInfo = createInfo(data)
                            // The builder is no longer needed once data holds its own String.
                            contentRow.clear()
                            job = SafeGlobalScope.launch {
                                reportFileCoroutine(reportInfo, file, scene, eventUUID)
                            }
                        } catch (e: OutOfMemoryError) {
                            // OOM and IOException count as UNDELIVERED and leave the file for a
                            // later scan; any other Throwable below deletes the file and reports
                            // FAILURE.
                            LLog.error(
                                TAG,
                                e,
                                "Encountered OOM delivering payload, falling back to persist on disk"
                            )
                            onReportFileResult(
                                file.path,
                                DeliveryStatus.UNDELIVERED,
                                "Report data OOM: ${e.message}",
                                scene,
                                eventUUID
                            )
                        } catch (e: IOException) {
                            LLog.error(TAG, e, "IOException encountered in request")
                            onReportFileResult(
                                file.path,
                                DeliveryStatus.UNDELIVERED,
                                "Report data IOException: ${e.message}",
                                scene,
                                eventUUID
                            )
                        } catch (e: Throwable) {
                            LLog.error(TAG, e, "Unexpected error delivering payload")
                            removeFile(file)
                            onReportFileResult(
                                file.path,
                                DeliveryStatus.FAILURE,
                                "Report data fail. Throwable: ${e.message}",
                                scene,
                                eventUUID
                            )
                        }
                    }, { e ->
                        LLog.error(TAG, e, "safelyRead error")
                        // A read error reported by readWithReaderHandler deletes the file and
                        // reports FAILURE, and job stays null.
                        removeFile(file)
                        onReportFileResult(
                            file.path,
                            DeliveryStatus.FAILURE,
                            "Report data fail. Throwable: ${e.message}",
                            scene,
                            eventUUID
                        )
                    }
                    )
                }
                return job
            }
        }
        return null
    }

    /**
     * Returns nothing, unlike reportData, so callers cannot wait for the zip delivery. If
     * extraReporter or createExtraInfo gives null, it returns without calling any hook. The
     * default version fields are read from ActivityTypeRegistry on each call that leaves them out.
     */
    @WorkerThread
    fun reportExtraData(
        eventUUID: String,
        file: File?,
        scene: String = ReportedScene.DEFAULT.value,
        appVersion: String = ActivityTypeRegistry.currentAppVersion(),
        buildUuid: String = ActivityTypeRegistry.currentBuildUuid()
    ) {
        if (canReport()) {
            file ?: return
            if (file.name.endsWith(".zip")) {
                val reporter = extraReporter(eventUUID, file, appVersion, buildUuid)
                val reportInfo = createExtraInfo()
                if (reporter == null || reportInfo == null) {
                    return
                }

                LLog.debug(TAG, "report extra file path->${file.path} ")
                fileLock.withLock {
                    try {
                        SafeGlobalScope.launch {
                            reportExtraCoroutine(reporter, reportInfo, file, scene, eventUUID)
                        }
                    } catch (e: OutOfMemoryError) {
                        LLog.error(
                            TAG,
                            e,
                            "Encountered OOM delivering payload, falling back to persist on disk"
                        )
                        onReportExtraDataResult(
                            file.path,
                            DeliveryStatus.UNDELIVERED,
                            "Report extra data OOM: ${e.message}",
                            scene,
                            eventUUID
                        )
                    } catch (e: IOException) {
                        LLog.error(TAG, e, "IOException encountered in request")
                        onReportExtraDataResult(
                            file.path,
                            DeliveryStatus.UNDELIVERED,
                            "Report extra data IOException: ${e.message}",
                            scene,
                            eventUUID
                        )
                    } catch (e: Throwable) {
                        LLog.error(TAG, e, "Unexpected error delivering payload")
                        removeFile(file)
                        onReportExtraDataResult(
                            file.path,
                            DeliveryStatus.FAILURE,
                            "Report extra data fail. Throwable: ${e.message}",
                            scene,
                            eventUUID
                        )
                    }
                }
            }
        }
    }

    private suspend fun reportFileCoroutine(
        reportInfo: ReportInfo,
        file: File,
        scene: String,
        eventUUID: String
    ) {
        // 100 is passed to deliver unchanged. The result hook runs before a delivered file is
        // removed, and any status other than DELIVERED keeps the file for a later
        // reportAllExistsData.
        val (status, info) = reporter().deliver(reportInfo, 100)
        onReportFileResult(file.path, status, info, scene, eventUUID)
        if (status == DeliveryStatus.DELIVERED) {
            LLog.debug(TAG, "reportExistsData status is $status and remove file ${file.path}")
            removeFile(file)
        } else {
            LLog.debug(TAG, "reportExistsData status is $status")
        }

        // onReportSucceed runs only after the delivered file has been removed.
        if (status == DeliveryStatus.DELIVERED) {
            onReportSucceed(reportInfo)
        }
    }

    private suspend fun reportExtraCoroutine(
        reporter: SamplingPolicy,
        reportInfo: ReportInfo,
        file: File,
        scene: String,
        eventUUID: String
    ) {
        // Same order as reportFileCoroutine: the hook runs first, and the file is deleted only on
        // DELIVERED; zips have no success hook.
        val (status, info) = reporter.deliver(reportInfo, 100)
        onReportExtraDataResult(file.path, status, info, scene, eventUUID)
        if (status == DeliveryStatus.DELIVERED) {
            LLog.debug(TAG, "reportExtraData status is $status and remove extra file ${file.path}")
            removeFile(file)
        } else {
            LLog.debug(TAG, "reportExtraData status is $status, file is ${file.path}, info is $info")
        }
    }
}
