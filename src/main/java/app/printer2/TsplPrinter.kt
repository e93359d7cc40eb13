/*
 * Drives a TSPL label printer over Bluetooth through one TSCActivity port object. connectTask
 * opens the port for connect type 3. startTask accepts only bitmap output and passes it through
 * printBitmaps to printWithTSPL, and checkTask closes the port. Printing sends a full set of TSPL
 * setup commands plus one bitmap and PRINT 1 per image, then waitForPrintEnd polls the status
 * every 100 ms until it leaves 32. Status comes from syncFetchPrinterStatus, which also backs
 * isFinished, so both readiness and connection depend on the printer answering. job is set on a
 * successful connect, and job and PrinterManager.currentPrinter are cleared on close.
 */
package app.printer2

import android.graphics.Bitmap
import app.params.ConnectParam
import app.params.ConvertProduct
import app.params.PrintParam
import printerconfig.PrinterConfig
import printer.ConnectedPrinter
import logcore.Logger2
import monitor.task.SceneTask
import print.sdk.PrinterManager
import printer.status.PrinterStatus
import com.example.tscdll.TSCActivity
import transfer.TransferHandler

class TsplPrinter : TransferHandler() {

    /**
     * Single port object used to open, close, send commands, send bitmaps and query status; every
     * method here reaches the printer through it.
     */
    @JvmField
    val builder = TSCActivity()

    /**
     * With the ignore flag set, any name passes; otherwise the name must contain "DA" in any case,
     * so "tsc-da100" matches.
     */
    override fun validateName(name: String): Boolean {
        return if (PrinterManager.ignorePrefixNameVerification) true else name.contains("DA", true)
    }

    override fun connectTask(task: SceneTask, connectParam: ConnectParam): Boolean {
        Logger2.info(TAG, "connect : connectParam = $connectParam, task= $task")
        // Only connect type 3 is handled, matching indexes; any other type logs and returns false
        // without failing the task.
        return when(connectParam.connectType) {
            3 -> connectBluetooth(task, connectParam)
            else -> {
                Logger2.error(
                    TAG,
                    "connect: 23 : 10001"
                )
                false
            }
        }
    }

    override fun checkTask(task: SceneTask): Boolean {
        Logger2.info(TAG, "disconnect: task = $task")
        // Port 0 is closed first; currentPrinter and job are cleared only if that does not throw,
        // and a throw fails the task with 33/14001 instead.
        return try {
            builder.closeport(0)
            PrinterManager.currentPrinter = null
            job = null
            true
        } catch (e: Exception) {
            task.fail(33, 14001, e)
            false
        }
    }

    override fun startTask(task: SceneTask, printParam: PrintParam, covertProduct: ConvertProduct?): Boolean {
        // The base class runs before the mode check, even when the request is then rejected.
        super.startTask(task, printParam, covertProduct)
        Logger2.info(TAG, "print: task = $task, printParam = $printParam, covertProduct = $covertProduct")
        // Both printMode 1 and convertProductType 1 are required; a null covertProduct fails the
        // second test and ends in 13001. A null bitmapList becomes empty and is rejected by
        // printBitmaps.
        return if (printParam.printMode == 1 && covertProduct?.convertProductType == 1) {
            val bitmaps = covertProduct?.bitmapList ?: emptyList()
            printBitmaps(task, bitmaps, printParam)
        } else {
            // Support only for bitmap print mode
            task.fail(63, 13001)
            false
        }
    }

    fun connectBluetooth(task: SceneTask, connectParam: ConnectParam): Boolean {
        Logger2.info(TAG, "bluetoothConnect: connectParam = $connectParam")
        // An empty address returns false before the port is touched; like the other connect
        // failures, it does not fail the task.
        if (connectParam.bluetoothAddress.isEmpty()) {
            Logger2.error(
                TAG,
                "bluetoothConnect: bluetoothAddress is empty"
            )
            return false
        }
        // A thrown exception is mapped to "-1", which isSuccessResult rejects, so crashes and
        // refused opens both return false.
        val ret = try {
            builder.openport(connectParam.bluetoothAddress)
        } catch (e: Exception) {
            Logger2.exception(TAG, "bluetoothConnect: crash, error message = ${e.message}", e)
            "-1"
        }
        val success = isSuccessResult(ret)
        if (success) {
            // job records the name and address only after openport reports success.
            job = ConnectedPrinter(connectParam.bluetoothName, connectParam.bluetoothAddress)
        }
        return success
    }

    fun isPrinterReady(): Boolean {
        val curStatus = syncFetchPrinterStatus()
        val isConnected = isFinished
        // Only 0 and 32 count as ready. isFinished queries the status a second time, so each
        // check makes two status requests.
        val isReady = (curStatus == 0 || curStatus == 32)
        Logger2.info(TAG, "isPrinterReady: curStatus=$curStatus ${PrinterStatus.textFor(curStatus)}, isConnected=$isConnected")
        return isConnected && isReady
    }

    fun printBitmaps(task: SceneTask, bitmapList: List<Bitmap>, printParam: PrintParam): Boolean {
        Logger2.info(TAG, "printBitmap: task = $task, bitmapList = $bitmapList, printParam = $printParam")
        // Height is not checked here; a zero height is accepted and selects BLINE in
        // printWithTSPL.
        return if (bitmapList.isEmpty() || printParam.width <= 0) {
            task.fail(63, 99001)
            false
        } else {
            printWithTSPL(task, bitmapList, printParam)
        }
    }

    fun printWithTSPL(task: SceneTask, bitmapList: List<Bitmap>, printParam: PrintParam): Boolean {
        val startTime = System.currentTimeMillis()
        Logger2.info(TAG, "printWithTSPL: task = $task, bitmapList.size = ${bitmapList.size}, printParam = $printParam")
        // Readiness is checked once, before any bitmap is sent.
        if (!isPrinterReady()) {
            task.fail(63, 13003)
            return false
        }

        try {
            // Every bitmap gets the full setup block and its own PRINT 1, so three bitmaps become
            // three one-label jobs.
            bitmapList.forEach { bitmap ->
                builder.apply {
                    sendcommand("SIZE ${printParam.width} mm, ${printParam.height} mm\r\n")
                    // Height 0 switches to black-line sensing: width 50, height 0 and gap 3 send
                    // SIZE 50 mm, 0 mm and then BLINE 3 mm, 0 mm.
                    if (printParam.height == 0) {
                        sendcommand("BLINE ${printParam.gap} mm, 0 mm\r\n")
                    } else {
                        sendcommand("GAP ${printParam.gap} mm, 0 mm\r\n")
                        sendcommand("SET GAP OFF\r\n")
                    }
                    sendcommand("SPEED 10\r\n")
                    sendcommand("DENSITY 13\r\n")
                    sendcommand("CODEPAGE UTF-8\r\n")
                    sendbitmap(0, 0, bitmap)
                    sendcommand("PRINT 1\r\n")
                }
            }
        } catch (e: Exception) {
            // A failure on any bitmap stops the remaining ones; labels already sent stay sent.
            task.fail(63, 13002, e)
            return false
        }
        // endTime is stamped once all commands are sent, before the wait for completion.
        endTime = System.currentTimeMillis()
        return waitForPrintEnd(task)
    }

    // The printer reports its status as a hex string, empty when unavailable
    @PrinterStatus
    fun syncFetchPrinterStatus(): Int {
        val ret = builder.printerstatus(0)
        Logger2.info(TAG, "syncFetchPrinterStatus : $ret")
        // An empty reply becomes -1; otherwise the hex text is parsed, so "20" gives 32 and "0"
        // gives 0.
        return if (ret.isNotEmpty()) ret.toInt(16) else -1
    }

    fun waitForPrintEnd(task: SceneTask): Boolean {
        Logger2.info(TAG, "waitForPrintEnd: task = $task")
        var curStatus: Int
        // Polls every 100 ms for as long as the status stays 32. A status of 0 finishes the task,
        // and any other value, including -1 for no reply, fails it with 13003.
        while (true) {
            Thread.sleep(100)
            curStatus = syncFetchPrinterStatus()
            when(curStatus) {
                0 -> {
                    finishTask(task)
                    return true
                }
                32 -> continue
                else -> break
            }
        }

        Logger2.error(TAG, "waitForPrintEnd : printer curStatus = $curStatus , ${PrinterStatus.textFor(curStatus)}")
        task.fail(63, 13003)
        return false
    }


    // --------------------------------- //
    // Overridden properties
    // --------------------------------- //

    override val retryLimit: Int
        get() = 8

    /**
     * Connected means the printer answered a status query with non-empty text; each read sends a
     * new query.
     */
    override val isFinished: Boolean
        get() = syncFetchPrinterStatus() != -1

    /**
     * 3 is the only connect type that connectTask accepts.
     */
    override val indexes: List<Int>
        get() = listOf(3)

    fun init(config: PrinterConfig) {
        // Nothing to do
        Logger2.info(TAG, "init: config = $config")
    }

    fun isSuccessResult(result: String): Boolean {
        // Only the exact string "1" counts as success.
        return result == "1"
    }


    companion object {
        private const val TAG = "Tscprinters"
    }
}
