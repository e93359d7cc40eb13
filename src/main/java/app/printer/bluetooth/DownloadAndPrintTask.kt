/*
 * Downloads a PDF, renders its pages into bitmaps and hands them to the current printer as one
 * scene task. start() runs download() on the preprocessing pool, then convert() and print() on the
 * print pool, and a null or false result from a stage ends the chain there. Download and convert
 * times add up in completionTime, and the printer's elapsed time is added before succeed(). The
 * rendered bitmaps and the temp file name are kept in fields so that succeed() and fail() can both
 * free them through releaseResources(). downloadPdf() blocks its worker thread on a latch until
 * the OkGo callback reports.
 */
package app.printer.bluetooth

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import app.params.ConvertProduct
import app.params.DownloadParam
import app.params.DownloadProduct
import app.params.PrintParam
import logcore.Logger2
import markers.IntListOne
import markers.IntListOneAlt
import okhttp3.OkHttpClient
import print.sdk.PrinterManager
import com.lzy.okgo.OkGo
import monitor.task.BatchPrintTask
import monitor.task.SceneTask
import com.lzy.okgo.callback.FileCallback

/**
 * The three stages are open, so a subclass can replace one stage while start() keeps the same
 * hand-off between thread pools.
 */
open class DownloadAndPrintTask(
    tag: Any,
    val downloadParam: DownloadParam,
    val printParam: PrintParam,
    monitorScene: String
) : SceneTask(tag, monitorScene), BatchPrintTask {

    /**
     * Milliseconds passed to succeed(): download plus convert time, then the printer's elapsedTime
     * added on top.
     */
    private var duration: Int = 0
    /**
     * File name relative to getDownloadDir(). It stays empty until downloadPdf() runs, and
     * deleteTempFile() ignores an empty name.
     */
    private var tempFileName: String = ""
    /**
     * Rendered pages kept only so that releaseResources() can recycle them.
     */
    private var bitmaps: List<Bitmap> = emptyList()

    /**
     * Releases bitmaps and the temp file before SceneTask records the success.
     */
    override fun succeed(sendingCompletionTime: Int) {
        releaseResources()
        super.succeed(sendingCompletionTime)
    }

    /**
     * fail() can be reached several times, from stages and from the download callback. A repeat
     * release does nothing extra, because bitmaps is reset and the temp file is deleted only if it
     * exists.
     */
    override fun fail(state: Int, code: Int, throwable: Throwable?) {
        releaseResources()
        super.fail(state, code, throwable)
    }

    override fun toString(): String {
        return "DownloadAndPrintTask(curState=$state, duration=$completionTime" +
                ",monitorScene=$monitorScene,tag=$tag" + ")"
    }

    /**
     * Returns at once. The download stage runs on one pool and posts convert and print to the
     * other pool only after a product exists.
     */
    override fun start() {
        Logger2.info("DownloadAndPrintTask", "execute() called")
        PrinterManager.preprocessingThreadPoolExecutor.execute {
            //执行下载任务，下载完毕之后执行转换以及打印
            val refTime = System.currentTimeMillis()
            val downloadProduct = download(downloadParam)//下载
            if (downloadProduct == null) return@execute//下载失败
            // Example: a download of 800 ms and a convert of 200 ms give duration 1000. A printer
            // elapsedTime of 300 then yields succeed(1300).
            completionTime += (System.currentTimeMillis() - refTime).toInt()
            PrinterManager.printThreadPoolExecutor.execute {//开始执行转换、打印操作
                val refTime1 = System.currentTimeMillis()
                val convertProduct = convert(printParam, downloadProduct)//转换
                if (convertProduct == null) return@execute//转换失败
                completionTime += (System.currentTimeMillis() - refTime1).toInt()
                duration = completionTime
                val result = print(printParam, convertProduct) //打印
                if (result) {
                    //打印任务下发成功
                    duration += (PrinterManager.currentPrinter?.elapsedTime ?: 0)
                    succeed(duration)
                }
            }
        }
    }

    open fun download(param: DownloadParam): DownloadProduct? {
        // setState(41, 0) is issued before any check. setState(42, ms) is issued only when a
        // product comes back.
        setState(41, 0)
        val refTime = System.currentTimeMillis()
        Logger2.info("DownloadAndPrintTask", "download: param = $param")
        // The check reads the downloadParam field. The param argument is only logged.
        if (!IntListOne.values.contains(downloadParam.downloadType)) {
            fail(43, 99001)
            return null
        }
        // Only downloadType 1 has a downloader here. Any other value leaves downloadProduct null.
        val downloadProduct = when (downloadParam.downloadType) {
            1 -> downloadPdf(downloadParam)
            else -> null
        }
        downloadProduct?.let {
            setState(42, (System.currentTimeMillis() - refTime).toInt())
        }
        return downloadProduct
    }

    open fun convert(param: PrintParam, downloadProduct: DownloadProduct): ConvertProduct? {
        setState(51, 0)
        val refTime = System.currentTimeMillis()
        Logger2.info("DownloadAndPrintTask", "convert: param = $param, downloadProduct = $downloadProduct")
        if (!IntListOneAlt.values.contains(printParam.printMode)) {
            fail(53, 99001)
            return null
        }
        val convertProduct = when (printParam.printMode) {
            // Mode 1 only renders products of type 1. Any other product type fails with 53/12004.
            1 -> when (downloadProduct.downloadProductType) {
                1 -> {
                    val pdfPath = downloadProduct.pdfPath
                    transformPdfToBitmaps(pdfPath, printParam)
                }

                else -> {
                    fail(53, 12004)
                    null
                }
            }

            else -> null
        }
        convertProduct?.let {
            setState(52, (System.currentTimeMillis() - refTime).toInt())
        }
        return convertProduct
    }

    open fun print(param: PrintParam, convertProduct: ConvertProduct): Boolean {
        setState(61, 0)
        Logger2.info("DownloadAndPrintTask", "print: param = $param, convertProduct = $convertProduct")
        // print() repeats the printMode check that convert() already made.
        if (!IntListOneAlt.values.contains(printParam.printMode)) {
            fail(63, 99001)
            return false
        }
        // The printer is read again at print time, because it may differ from the one used to size
        // the bitmaps.
        val runningPrinter = PrinterManager.currentPrinter
        if (runningPrinter == null) {
            Logger2.error("DownloadAndPrintTask", "print : runningPrinter is null")
            fail(63, 99002)
            return false
        }
        // The Boolean from startTask becomes print()'s result. Only true leads start() to call
        // succeed().
        return runningPrinter.startTask(this, printParam, convertProduct)
    }

    fun downloadPdf(downloadParam: DownloadParam): DownloadProduct? {
        // A millisecond timestamp makes the name unique per download.
        val fileName = "temp_" + System.currentTimeMillis() + ".pdf"
        // The latch is counted down by onError or by onSuccess, which releases latch.await()
        // below.
        val latch = CountDownLatch(1)
        // getDownloadDir() has already called fail() when it returns null.
        val directory = getDownloadDir() ?: return null
        val tempFilePath = directory.absolutePath + "/" + fileName
        Logger2.info(
            "DownloadAndPrintTask",
            "downloadPDF : start, tempFilePath= $tempFilePath, downloadParam = $downloadParam"
        )
        if (downloadParam.pdfUrl.isEmpty()) {
            fail(43, 99001)
            return null
        }
        // A holder the callback can write into. It stays empty on an error or a wrong content
        // type, so the method then returns null.
        val result = Ref.ObjectRef<DownloadProduct>()
        val client: OkHttpClient? = PrinterManager.okHttpClient
        // The shared client is installed only when the printer manager provides one; otherwise
        // OkGo keeps its current client.
        if (client != null) {
            OkGo.getInstance().setOkHttpClient(client)
        }
        val request = OkGo.get<File>(downloadParam.pdfUrl)
        for ((key, value) in downloadParam.requestHeaders) {
            request.headers(key, value)
        }
        // Set before the request runs, so releaseResources() after a failure can delete a partly
        // written file.
        tempFileName = fileName
        request.execute(
            PdfDownloadCallback(
                fileName, "downloadPDF", downloadParam, this, latch, result,
                tempFilePath, directory.absolutePath
            )
        )
        //等待下载回调结束
        latch.await()
        return result.element
    }

    fun getDownloadDir(): File? {
        return try {
            // The folder is print_label under the app's private filesDir. It is created on first
            // use.
            val directory = File(PrinterManager.application.filesDir, "print_label")
            if (!directory.exists()) {
                directory.mkdirs()
            }
            Logger2.info("DownloadAndPrintTask", "getDownloadDir: path = ${directory.absolutePath}")
            directory
        } catch (e: Exception) {
            fail(43, 11002, e)
            null
        }
    }

    fun deleteTempFile(tempFileName: String) {
        Logger2.info("DownloadAndPrintTask", "deleteTempFile() called with: tempFileName = $tempFileName")
        if (tempFileName.isEmpty()) return
        val directory = getDownloadDir() ?: return
        try {
            val tempFile = File(directory.absolutePath, tempFileName)
            if (tempFile.exists()) {
                tempFile.delete()
            }
        } catch (e: Exception) {
            Logger2.error("DownloadAndPrintTask", "deleteTempFile error: $e")
        }
    }

    fun releaseResources() {
        Logger2.info("DownloadAndPrintTask", "releaseResources: ")
        // Recycling frees the pixel memory now instead of waiting for garbage collection. The
        // field is then reset so the same bitmaps are not recycled twice.
        bitmaps.forEach { it.recycle() }
        bitmaps = emptyList()
        deleteTempFile(tempFileName)
    }

    fun transformPdfToBitmaps(pdfPath: String, param: PrintParam): ConvertProduct? {
        val bitmapList = ArrayList<Bitmap>()
        Logger2.info("DownloadAndPrintTask", "transformPDF2Bitmap: pdfPath = $pdfPath, param = $param")
        // A width of 0 or less would give a zero or negative bitmap width, so it fails early with
        // 53/99001.
        if (pdfPath.isEmpty() || param.width <= 0) {
            fail(53, 99001)
            return null
        }
        val runningPrinter = PrinterManager.currentPrinter
        if (runningPrinter == null) {
            Logger2.error("DownloadAndPrintTask", "transformPDF2Bitmap : runningPrinter is null")
            fail(53, 99002)
            return null
        }
        //位图宽度由纸张宽度和打印机参数决定，高度按页面比例缩放
        val bitmapWidth = param.width * runningPrinter.dotsPerMm
        var renderer: PdfRenderer? = null
        try {
            val file = File(pdfPath)
            if (!file.exists()) {
                fail(53, 12003)
                return null
            }
            renderer = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
            val pageCount = renderer.pageCount
            Logger2.info("DownloadAndPrintTask", "transformPDF2Bitmap : pageCount is $pageCount")
            for (i in 0 until pageCount) {
                val refTime = System.currentTimeMillis()
                var page: PdfRenderer.Page? = null
                try {
                    page = renderer.openPage(i)
                    Logger2.info(
                        "DownloadAndPrintTask",
                        "transformPDF2Bitmap : page= $i, page.getWidth()=${page.width}, page.getHeight()= ${page.height}"
                    )
                    if (page.width > 0 && page.height > 0) {
                        // Example: a page 200 wide and 300 high with bitmapWidth 400 gives scale
                        // 2.0 and bitmapHeight 600. The aspect ratio is kept.
                        val scale = bitmapWidth * 1.0f / page.width
                        val bitmapHeight = (page.height * scale).toInt()
                        Logger2.info(
                            "DownloadAndPrintTask",
                            "transformPDF2Bitmap: bitmap width= $bitmapWidth, bitmap height= $bitmapHeight"
                        )
                        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        // The page is rendered in ARGB_8888 and then converted. Pages are added in
                        // document order.
                        bitmapList.add(transformToRgb565(bitmap))
                        Logger2.info(
                            "DownloadAndPrintTask",
                            "transformPDF2Bitmap: cost ${System.currentTimeMillis() - refTime} ms"
                        )
                    } else {
                        // A zero-sized page is skipped. It is closed here and nulled so the
                        // finally block does not close it again.
                        page.close()
                        page = null
                        Logger2.warn("DownloadAndPrintTask", "transformPDF2Bitmap: pdf file width <= 0 or height <= 0")
                    }
                } catch (e: Exception) {
                    // An error on any page fails the whole conversion with 53/12002.
                    fail(53, 12002, e)
                    return null
                } finally {
                    page?.close()
                }
            }
        } catch (e: Exception) {
            fail(53, 12002, e)
            return null
        } finally {
            // The renderer is closed on every exit path, including the early returns.
            renderer?.close()
        }
        // Stored so the task can recycle the pages once it succeeds or fails.
        bitmaps = bitmapList
        return ConvertProduct(1, bitmapList)
    }

    fun transformToRgb565(sourceBitmap: Bitmap): Bitmap {
        Logger2.info("DownloadAndPrintTask", "transformToRGB565 : sourceBitmap.byteCount = ${sourceBitmap.byteCount}")
        var resultBitmap: Bitmap
        try {
            // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so the logged ratio is
            // normally 0.5.
            resultBitmap = sourceBitmap.width.let { sourceBitmap.height.let { height -> Bitmap.createBitmap(it, height, Bitmap.Config.RGB_565) } }
            val rgb565Canvas = Canvas(resultBitmap)
            rgb565Canvas.drawBitmap(sourceBitmap, 0f, 0f, null)
        } catch (e: Exception) {
            Logger2.exception("DownloadAndPrintTask", "transformToRGB565 : fail", e)
            // If the conversion throws, the ARGB source is returned unchanged, and the logged
            // ratio is 1.0.
            resultBitmap = sourceBitmap
        }
        Logger2.info(
            "DownloadAndPrintTask", "transformToRGB565 : resultBitmap.byteCount = ${resultBitmap.byteCount}" +
                    ", compression ratio is ${resultBitmap.byteCount * 1.0 / sourceBitmap.byteCount}"
        )
        return resultBitmap
    }

    companion object {

        /**
         * Connects OkGo's asynchronous callbacks to the thread waiting in downloadPdf(). It writes
         * the result, calls fail on the task, and counts down the latch.
         */
        private class PdfDownloadCallback(
            fileName: String,
            private val methodName: String,
            private val downloadParam: DownloadParam,
            private val task: DownloadAndPrintTask,
            private val latch: CountDownLatch,
            private val result: Ref.ObjectRef<DownloadProduct>,
            private val tempFilePath: String,
            directory: String
        ) : FileCallback(directory, fileName) {
            override fun downloadProgress(progress: Progress) {
                Logger2.info(
                    "DownloadAndPrintTask",
                    "$methodName : downloadProgress progress = $progress ,url=${downloadParam.pdfUrl}"
                )
            }

            /**
             * Records 43/11002 with the request exception and leaves result empty before releasing
             * the waiting thread.
             */
            override fun onError(response: Response<File>) {
                super.onError(response)
                Logger2.warn(
                    "DownloadAndPrintTask",
                    "$methodName :onError url=${downloadParam.pdfUrl}"
                )
                task.fail(
                    43, 11002,
                    response.exception
                )
                latch.countDown()
            }

            override fun onSuccess(response: Response<File>) {
                Logger2.info("DownloadAndPrintTask", "$methodName : success , url=${downloadParam.pdfUrl}")
                // A missing header becomes an empty string, which then fails the check below.
                val contentType = response.rawResponse.header("Content-Type") ?: ""
                // This is a whole-value comparison, so a header such as "application/pdf;
                // charset=binary" is rejected with 43/11001.
                if (!"application/pdf".equals(contentType, ignoreCase = true)) {
                    Logger2.error(
                        "DownloadAndPrintTask",
                        "$methodName : Content-Type = $contentType , url=${downloadParam.pdfUrl}"
                    )
                    task.fail(43, 11001)
                    latch.countDown()
                    return
                }
                // result is written before countDown(), so the thread released from await() sees
                // the product.
                result.element = DownloadProduct(1, tempFilePath)
                latch.countDown()
            }

        }
    }
}
