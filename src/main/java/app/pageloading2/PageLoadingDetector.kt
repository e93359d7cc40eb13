/*
 * Decides whether an Activity's screen still looks blank by taking screenshots repeatedly and
 * measuring how much of each image its dominant Palette swatch covers. The results are written
 * into a shared PageLoadingInfo. startDetectionLoop hands the inner DetectionLoop to runRepeating
 * on the IO dispatcher. Each run takes a screenshot, runDetection builds a DetectionResult in a
 * separately launched coroutine, and its callback updates pageInfo under the lock. Once finished
 * is set, reading isRepeating computes the load times, reports pageInfo, removes it from
 * PageLoadingTask and returns false.
 */
package app.pageloading2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.SystemClock
import android.util.Base64
import androidx.annotation.WorkerThread
import androidx.palette.graphics.Palette
import app.apm.toggle.ApmToggles
import app.async.LuBanDispatchers
import app.async.RepeatSchedule
import app.async.SafeGlobalScope
import app.async.SuspendableTask
import app.async.runRepeating
import app.ccms.MonitorConfig
import app.lanvinia.createSynchronizedLazy
import app.pageloading2.detect.ColorRatioSample
import app.pageloading2.detect.DetectParam
import app.pageloading2.detect.DetectionResult
import app.sampling.SamplingPolicy
import app.uimodule.UIModuleHolder
import com.google.gson.Gson
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.pageloading.data.PageLoadingInfo
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.launch
import dalvorix.PageTrackerBootstrap
import screen.ScreenUtils

private const val TAG = "PAGE_LOADING_PageLoadingDetector"

class PageLoadingDetector(
    private val activityRef: WeakReference<Activity>,
    private val pageInfo: PageLoadingInfo
) {
    /**
     * Guards pageInfo between the detection callbacks, which run in IO coroutines, and the final
     * report done inside the isRepeating getter.
     */
    internal val lock: Lock by createSynchronizedLazy {
        ReentrantLock()
    }

    /**
     * Built on first access, so later changes to pageInfo's thresholds or grid counts do not reach
     * detection.
     */
    internal val detectParam: DetectParam by createSynchronizedLazy {
        DetectParam(
            activityRef,
            pageInfo.mainColorThreshold,
            PageLoadingInfo.isNewDetectMethod(),
            pageInfo.widthSegCount,
            pageInfo.heightSegCount,
            pageInfo.miniValidCount,
        )
    }

    private val detectionLoop = DetectionLoop()

    internal inner class DetectionLoop : RepeatSchedule, SuspendableTask {

        // Volatile because the result callback, markFinished and the isRepeating getter can touch
        // it from different threads.
        @Volatile
        private var finished = false

        // The result arrives from a coroutine that detectOnWorker launches separately, so run can
        // return before pageInfo has been updated.
        override suspend fun run() {
            detectOnWorker(detectParam) { result ->
                try {
                    lock.lock()
                    // Results that arrive after the loop has ended or been cancelled are dropped
                    // here without touching pageInfo.
                    if (finished) {
                        return@detectOnWorker
                    }

                    val currActivity = activityRef.get()
                    // A lost Activity or an unsampled page ends the loop without recording this
                    // result.
                    if (currActivity == null || !pageInfo.screenshotIsSampled) {
                        finished = true
                        return@detectOnWorker
                    }

                    // 当当前Activity不是切换到后台，才进行截图检测
                    val tracker = PageTrackerBootstrap.getTracker()
                    // The loop continues only while the tracker's pageDepth equals this Activity's
                    // hashCode; anything else is treated as the page no longer being shown.
                    if (currActivity.hashCode() != tracker.pageDepth) {
                        LLog.debug(TAG, "activity is not shown to user so break loop, current activity is ${tracker.sourcePageId}")
                        finished = true
                        return@detectOnWorker
                    }

                    // With maxTryCount 5, callbacks one to five record their results, and the
                    // sixth takes the final branch below unless a non-blank screen ended the loop
                    // earlier.
                    if (pageInfo.tryDetectCount < pageInfo.maxTryCount && !currActivity.isFinishing) {
                        ++pageInfo.tryDetectCount
                        pageInfo.mainColorRatio = result.mainColorRatio
                        pageInfo.numberOfColors = result.numberOfColors
                        if (PageLoadingInfo.isNewDetectMethod()) {
                            pageInfo.detectionData = result.detectionData
                        }
                        pageInfo.bizEndTime = result.screenshotTime
                        if (!result.isBlank) {
                            // 当图片色值占比小于设定的阈值，说明图片不是白屏图，则结束该页面Detection
                            pageInfo.detectionEndType = 1
                            LLog.debug(TAG, "Screenshot not blank! and break the loop: ${pageInfo.tryDetectCount}")
                            finished = true
                        } else {
                            // 当图片色值占比不小于设定的阈值，说明图片是白屏图，且采样数小于最大采样数，需要继续进行图片的采样
                            LLog.debug(TAG, "Screenshot blank! and continue the loop: ${pageInfo.tryDetectCount}")
                            // A blank result keeps the loop running, leaving 0 or 2 as the end
                            // type; whichever was set last stays in place if the attempt limit is
                            // reached.
                            pageInfo.detectionEndType = if (result.isMatched) 0 else 2
                        }
                    } else {
                        // 当超出【采样数】时，则修改截图原因detectionReason，结束该页面Detection
                        pageInfo.bizEndTime = result.screenshotTime
                        // Code 4 replaces any earlier end type when the Activity is finishing.
                        if (currActivity.isFinishing) {
                            pageInfo.detectionEndType = 4
                        }
                        // 超过最大截图次数后，取样白屏上报，最后一张截图进行上报
                        if (SamplingPolicy.hitPercent(PageLoadingInfo.pageMonitorConfig()?.blankPageSampleRate ?: 0)) {
                            PageLoadingInfo.pageMonitorConfig()?.blankPageList?.let {
                                if (it.contains(pageInfo.pageId)) {
                                    pageInfo.originalImage = encodeBitmap(lastBitmap)
                                }
                            }
                        }

                        finished = true
                    }
                } catch (e: Throwable) {
                    // Any failure is only logged, and the finally block still releases the lock.
                    LLog.error(TAG, e, "parseScreenshotAsync failed ")
                } finally {
                    lock.unlock()
                }
            }
        }

        // Falls back to the interval of a default PageMonitor config when no page config is
        // available.
        override val interval: Long
            get() = PageLoadingInfo.pageMonitorConfig()?.detectionTimeInterval
                ?: MonitorConfig.PageMonitor().detectionTimeInterval

        // Once finished is set, this getter also finalises and reports the page before it returns
        // false.
        override val isRepeating: Boolean
            get() {
                if (finished) {
                    lock.lock()
                    try {
                    // For example, bizEndTime 1500 and techStartTime 1000 give 500; without a
                    // screenshot time the value is 0.
                    pageInfo.bizBizLoadTime =
                        if (pageInfo.bizEndTime > 0) pageInfo.bizEndTime - pageInfo.techStartTime else 0
                    // For example, techEndTime 1800, bizStartTime 0 and techStartTime 1000 give
                    // 800, because a non-positive bizStartTime falls back to techStartTime.
                    pageInfo.bizTechLoadTime =
                        pageInfo.techEndTime - if (pageInfo.bizStartTime > 0) pageInfo.bizStartTime else pageInfo.techStartTime
                    // Under the new method, end type 1 is reported as 101.
                    pageInfo.detectionEndType = offsetDetectType(pageInfo.detectionEndType)
                    pageInfo.imageDetectionAlgorithm =
                        if (PageLoadingInfo.isNewDetectMethod()) 1 else 0
                    pageInfo.rnError = RnMsgCollector.drainErrorMessages()

                    PageLoadingState.reportPageLoading(pageInfo)
                    // Removes the record from the map, which is keyed by pageInfo.hashCode.
                    PageLoadingTask.pageLoadingInfos.remove(pageInfo.hashCode)
                    // Has its own catch so that a failing cache save does not throw out of the
                    // isRepeating getter.
                    try {
                        // 上报cache数据
                        if (ApmToggles.isUiModuleOn()) {
                            UIModuleHolder.api?.saveCache("PAGE_LOADING", pageInfo)
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                    } finally {
                        lock.unlock()
                    }
                }
                return !finished
            }

        override val isRunImmediately: Boolean
            get() = false

        // Only sets the flag; reporting happens the next time isRepeating is read, and callbacks
        // still in flight are dropped by the check in run.
        fun markFinished() {
            finished = true
        }
    }

    /**
     * Scales the bitmap by compressSize (0.5 by default), compresses it to JPEG at compressQuality
     * (50 by default) and Base64-encodes it without line breaks. A 1080x2400 bitmap becomes
     * 540x1200. The result is empty for a null bitmap, on any failure, or when the encoded text is
     * too large.
     */
    fun encodeBitmap(bitmap: Bitmap?): String {
        var resultToBase64: String = ""
        var baos: ByteArrayOutputStream? = null
        try {
            if (bitmap != null) {
                LLog.verbose(TAG, "bitmap size: ${bitmap.byteCount / 1024F}KB")
                val compressSize = PageLoadingInfo.pageMonitorConfig()?.compressSize ?: 0.5f
                val compressQuality = PageLoadingInfo.pageMonitorConfig()?.compressQuality ?: 50
                val matrix = Matrix()
                matrix.setScale(compressSize, compressSize)
                val newBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )

                baos = ByteArrayOutputStream()
                newBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, baos)
                val data = baos.toByteArray()
                resultToBase64 = Base64.encodeToString(data, Base64.NO_WRAP)
                LLog.verbose(TAG, "after compress bitmap size: ${newBitmap.byteCount / 1024F}KB")
                LLog.verbose(TAG, "to base64 size: ${resultToBase64.toByteArray(Charset.forName("utf-8")).size / 1024F}KB")
                // Base64 output is ASCII, so this UTF-8 byte count equals the string length;
                // anything over 102400 is discarded.
                if (resultToBase64.toByteArray(Charset.forName("utf-8")).size > 100 * 1024) {
                    // Too large images are not reported
                    resultToBase64 = ""
                    LLog.warn(TAG, "the after compress size also too large")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            if (baos != null) {
                try {
                    baos.flush()
                    baos.close()
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        }
        return resultToBase64
    }

    /**
     * Scans only the band from 20% to 90% of the bitmap's height and splits it into a
     * heightSegCount by widthSegCount grid, taking one sample per cell. With a height of 2000 and
     * two rows, the band is 400 to 1800 and each row is 700 pixels high. Remainder pixels from
     * integer division are left out on the right edge and at the bottom of the band.
     */
    private fun calculateColorRatios(bitmap: Bitmap, widthSegCount: Int, heightSegCount: Int): List<ColorRatioSample> {
        val result = mutableListOf<ColorRatioSample>()
        val startY = 2 * bitmap.height / 10
        val endY = 9 * bitmap.height / 10

        // Allows up to 1024 colours with no filters, so near-white and near-black pixels also
        // count toward swatch populations.
        val paletteBuilder = Palette.from(bitmap)
            .maximumColorCount(1024)
            .clearFilters()

        val width = bitmap.width / widthSegCount
        val height = (endY - startY) / heightSegCount
        for (i in 0 until heightSegCount) {
            for (j in 0 until widthSegCount) {
                val startTime = SystemClock.uptimeMillis()
                val startX = j * width
                val topY = startY + i * height
                val bottomY = topY + height

                val palette = paletteBuilder.setRegion(startX, topY, startX + width, bottomY).generate()
                val dominantCount = palette.dominantSwatch?.population?.toDouble() ?: 0.0
                val totalCount = palette.swatches.sumOf { it.population.toDouble() }
                // When a region yields no swatches, both counts are 0.0 and the ratio is NaN,
                // which fails every threshold comparison.
                val ratio = dominantCount / totalCount

                LLog.verbose(
                    TAG,
                    "calculateColorRatio: width = $width, height = $height, rowIndex = $i, colIndex = $j, main_ratio=$ratio, dominant=$dominantCount, total=$totalCount"
                )

                result.add(
                    ColorRatioSample(
                        time = SystemClock.uptimeMillis() - startTime,
                        ratio = ratio,
                        swatchCount = palette.swatches.size,
                        areaWidth = width,
                        areaHeight = height
                    )
                )
            }
        }

        return result
    }

    /**
     * The callback receives the captured bitmap, which may be null, together with the screenshot
     * time that later becomes bizEndTime.
     */
    private suspend fun takeScreenshot(activity: Activity, callback: (Bitmap?, Long) -> Unit) {
        val screenUtils = ScreenUtils(288.0 * 288.0)
        screenUtils.captureScreenshot(activity, callback)
    }

    /**
     * Stores the bitmap in lastBitmap and always takes one whole-band sample, whose ratio and
     * swatch count fill the result under both methods. The old method marks the screen blank when
     * that ratio reaches the threshold, for example 0.95 against 0.9. The new method counts grid
     * cells below the threshold and marks the screen blank when fewer than miniValidCount remain,
     * so two such cells with miniValidCount 3 still mean blank.
     */
    private suspend fun runDetection(
        bitmap: Bitmap?,
        callback: (DetectionResult) -> Unit,
        screenshotTimeMs: Long,
        param: DetectParam
    ) {
        if (bitmap != null) {
            LLog.info(TAG, "bitmap size: ${bitmap.byteCount / (1024f * 1024f)}MB")
            lastBitmap = bitmap
            val samples = calculateColorRatios(bitmap, 1, 1)
            // A 1x1 grid always yields exactly one sample, so this index is filled.
            val whiteRatio = samples[0].ratio
            val swatchCount = samples[0].swatchCount
            if (!param.isNewMethod) {
                // 单区域检测
                if (samples.isEmpty()) {
                    LLog.debug(TAG, "oldDetectMethod calculateWholeColorRatio failed")
                    callback.invoke(DetectionResult(true, 0.0, 0, screenshotTimeMs, "", true))
                } else {
                    LLog.info(TAG, "oldDetectMethod calculateWholeColorRatio success")
                    val isBlank = whiteRatio >= param.mainColorThreshold
                    val result = DetectionResult(isBlank, whiteRatio, swatchCount, screenshotTimeMs, "", false)
                    callback.invoke(result)
                }
            } else {
                // 多子区域检测
                val samples = calculateColorRatios(bitmap, param.widthSegCount, param.heightSegCount)
                if (samples.isEmpty()) {
                    LLog.debug(TAG, "newDetectMethod calculateChildColorRatio failed")
                    callback.invoke(DetectionResult(true, 0.0, 0, screenshotTimeMs, "", true))
                } else {
                    val nonWhiteCount = samples.count {
                        it.ratio < param.mainColorThreshold
                    }
                    // Serialised as a JSON object whose "data" key holds the per-cell samples, and
                    // stored only under the new method.
                    val data = mapOf("data" to samples)
                    val detectionData = Gson().toJson(data)
                    val isBlank = nonWhiteCount < param.miniValidCount
                    val result = DetectionResult(isBlank, whiteRatio, swatchCount, screenshotTimeMs, detectionData, false)
                    callback.invoke(result)
                }
            }
        } else {
            // A failed capture is reported as blank, with the last flag set to true.
            callback.invoke(DetectionResult(true, 0.0, 0, screenshotTimeMs, "", true))
            LLog.debug(TAG, "Failed to get screenshot")
        }
    }

    @WorkerThread
    private suspend fun detectOnWorker(param: DetectParam, callback: (DetectionResult) -> Unit) {
        // If the Activity is already gone, a blank result stamped with the current wall-clock time
        // is delivered straight away, without a screenshot.
        param.activityRef.get()?.let { activity ->
            takeScreenshot(activity) { bitmap, screenshotTimeMs ->
                SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
                    runDetection(bitmap, callback, screenshotTimeMs, param)
                }
            }
        } ?: callback.invoke(DetectionResult(true, 0.0, 0, System.currentTimeMillis(), "", true)).also {
            LLog.warn(TAG, "Activity is null")
        }
    }

    private fun offsetDetectType(type: Int): Int = if (PageLoadingInfo.isNewDetectMethod()) type + 100 else type

    fun cancelDetection() {
        detectionLoop.markFinished()
    }

    /**
     * Returns immediately; the loop runs on the IO dispatcher until isRepeating returns false.
     */
    fun startDetectionLoop() {
        SafeGlobalScope.launch(LuBanDispatchers.ioDispatcher) {
            runRepeating(detectionLoop)
        }
    }

    // 存储图片
    @Volatile
    private var lastBitmap: Bitmap? = null
}
