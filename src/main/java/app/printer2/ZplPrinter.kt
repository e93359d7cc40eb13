/*
 * Drives a ZPL label printer over Bluetooth with the POSConnect library. connectBluetooth creates
 * a device connection and, once it connects, wraps it in a ZPLPrinter that all printing and status
 * queries use. startTask accepts only bitmap output and passes it through printBitmaps to
 * printWithZPL. That method checks readiness, sends one addStart/addEnd label per bitmap with
 * sizes scaled by retryLimit, then polls the status until it leaves 32. Status reads block the
 * calling thread until the library's callback delivers a value, and later connection events reach
 * onConnectStatus, which can fail the task that connected.
 */
package app.printer2

import app.params.ConnectParam
import app.params.ConvertProduct
import app.params.PrintParam
import android.graphics.Bitmap
import printerconfig.PrinterConfig
import printer.ConnectedPrinter
import logcore.Logger2
import monitor.task.SceneTask
import net.posprinter.model.AlgorithmType
import net.posprinter.IDeviceConnection
import net.posprinter.POSConnect
import net.posprinter.ZPLPrinter
import print.sdk.PrinterManager
import printer.status.PrinterErrorText
import transfer.TransferHandler
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class ZplPrinter : TransferHandler() {
    /**
     * Set anew on each connectBluetooth; isFinished and checkTask read it.
     */
    @JvmField
    var connection: IDeviceConnection? = null
    /**
     * Null until the first successful connect; printWithZPL refuses to print while it is null, and
     * syncFetchPrinterStatus queries through it.
     */
    @JvmField
    var zplPrinter: ZPLPrinter? = null


    override fun validateName(name: String): Boolean {
        // With the ignore flag set, any name passes; otherwise the name must contain "XP-" in any
        // case, so "xp-420b" matches.
        return if (PrinterManager.ignorePrefixNameVerification) true else name.contains("XP-", true)
    }

    override fun connectTask(task: SceneTask, connectParam: ConnectParam): Boolean {
        Logger2.info(TAG, "connect: connectParam = $connectParam , task = $task")
        // Only connect type 3 is handled, matching indexes; other types log and return false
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
        Logger2.info(TAG, "disconnect: curConnect=$connection, task = $task")
        return try {
            // With a null connection, close is skipped, and state is still cleared and true
            // returned.
            connection?.close()
            // The shared current printer and job are cleared only after close() returns without
            // throwing.
            PrinterManager.currentPrinter = null
            job = null
            true
        } catch (e: Exception) {
            task.fail(
                63,
                14001,
                e
            )
            false
        }
    }

    override fun startTask(task: SceneTask, printParam: PrintParam, covertProduct: ConvertProduct?): Boolean {
        super.startTask(task, printParam, covertProduct)
        Logger2.info(TAG, "print: task = $task, printParam = $printParam, covertProduct = $covertProduct")
        // Needs printMode 1 and convertProductType 1; a null covertProduct ends in 13001, and a
        // null bitmapList becomes empty and is rejected by printBitmaps.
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
        Logger2.info(TAG, "bluetoothConnect:  connectParam = $connectParam")
        // Each connect replaces connection with a new instance from POSConnect.createDevice(2).
        connection = POSConnect.createDevice(2)
        // createDevice runs outside the try, so only errors from connect and the steps after it
        // are caught and mapped to false.
        return try {
            val mac = connectParam.bluetoothAddress
            // The listener outlives this call: later status messages go to onConnectStatus with
            // this task. A null connection yields false.
            val success = connection?.connect(mac) { msg, name, address ->
                onConnectStatus(task, msg, name, address)
            } ?: false

            if (success) {
                job = ConnectedPrinter(connectParam.bluetoothName, connectParam.bluetoothAddress)
                // zplPrinter is replaced only on success; after a failed connect, it keeps its
                // earlier value.
                zplPrinter = ZPLPrinter(connection)
            }
            return success
        } catch (e: Exception) {
            Logger2.exception(TAG, "bluetoothConnect : crash exception is ${e.message}", e)
            return false
        }
    }

    fun init(config: PrinterConfig) {
        Logger2.info(TAG, "init: config = $config")
        // Hands the application to POSConnect; nothing else here is configured from config.
        POSConnect.init(PrinterManager.application)
    }

    // Only support BLUETOOTH
    override val indexes: List<Int>
        get() = listOf(3)

    /**
     * Unlike the TSPL printer, this reads the connection flag and sends no status query.
     */
    override val isFinished: Boolean
        get() = connection != null && connection!!.isConnect()

    /**
     * printWithZPL multiplies label width and height by this value, so changing it changes the
     * label size sent.
     */
    override val retryLimit: Int
        get() = 8

    /**
     * Check whether printer is ready to print or not from the poll printer status.
     */
    fun isPrinterReady(): Boolean {
        // The status is queried first, and the connection flag is read afterwards.
        val curStatus = syncFetchPrinterStatus()
        val isConnected = isFinished
        // Only 0 and 32 count as ready. Being connected alone is not enough.
        val isReady = (curStatus == 0 || curStatus == 32)
        Logger2.info(TAG, "isPrinterReady: curStatus=$curStatus ${PrinterErrorText.textFor(curStatus)}, isConnected=$isConnected")
        return isConnected && isReady
    }

    /**
     * Check the bitmaps and the label width, then print
     */
    fun printBitmaps(task: SceneTask, bitmaps: List<Bitmap>, printParam: PrintParam): Boolean {
        Logger2.info(TAG, "printBitmap: task = $task, bitmapList.size = ${bitmaps.size}, printParam = $printParam")

        // Height is not checked; zero passes and is sent as a label length of 0.
        return if (bitmaps.isEmpty() || printParam.width <= 0) {
            task.fail(63, 99001)
            false
        } else {
            printWithZPL(task, bitmaps, printParam)
        }
    }

    // --------------------- //
    // ZPL METHODS
    // --------------------- //

    fun printWithZPL(task: SceneTask, bitmaps: List<Bitmap>, printParam: PrintParam): Boolean {
        val startTime = System.currentTimeMillis()
        Logger2.info(TAG, "printWithZPL: task = $task, bitmapList.size = ${bitmaps.size}, printParam = $printParam")
        // A missing zplPrinter fails with 99002 before any status query.
        return if (zplPrinter != null) {
            if (!isPrinterReady()) {
                task.fail(63, 13003)
                return false
            }

            try {
                // Each bitmap runs through its own addStart() chain, so an exception on one stops the
                // rest and fails the task with 13002.
                bitmaps.forEach { bitmap ->
                    zplPrinter?.apply {
                        addStart().apply {
                            // Width and height are scaled by retryLimit (8): width 50 and height
                            // 30 are sent as 400 and 240.
                            setPrinterWidth(printParam.width * retryLimit)
                            setLabelLength(printParam.height * retryLimit)
                            setPrintOrientation("N")
                            // The bitmap is placed at the origin at its own pixel width and
                            // converted with the Threshold algorithm.
                            addBitmap(0, 0, bitmap, bitmap.width, AlgorithmType.Threshold)
                        }.addEnd()
                    }
                }
            } catch (e: Exception) {
                task.fail(63, 13002, e)
                return false
            }
            // endTime is stamped after all labels are queued; the if-expression then yields
            // waitForPrintEnd's result.
            endTime = System.currentTimeMillis()
            waitForPrintEnd(task)
        } else {
            Logger2.error(TAG, "printWithZPL : zplPrinter is null")
            task.fail(63, 99002)
            false
        }
    }

    @PrinterErrorText
    fun syncFetchPrinterStatus(): Int {
        Logger2.info(TAG, "syncFetchPrinterStatus() called")
        val latch  = CountDownLatch(1)
        // An IntRef lets the callback write the value that the blocked caller returns.
        val curStatus = Ref.IntRef()
        zplPrinter?.printerStatus { element ->
            Logger2.info(TAG, "syncFetchPrinterStatus : $element")
            curStatus.element  = element
            latch.countDown()
        }
        // Blocks until the callback counts down; the result is whatever integer the callback
        // delivered.
        latch.await()
        return curStatus.element
    }

    fun waitForPrintEnd(task: SceneTask): Boolean {
        Logger2.info(TAG, "waitForPrintEnd: task = $task")
        var curStatus: Int
        // Polls every 100 ms while the status stays 32; 0 finishes the task, and any other value
        // fails it with 13003.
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

        Logger2.error(TAG, "waitForPrintEnd : printer curStatus = $curStatus , ${PrinterErrorText.textFor(curStatus)}")
        task.fail(63, 13003)
        return false
    }


    companion object {
        private const val TAG = "XPrinter"

        // --------------------------
        // helper methods
        // --------------------------

        private fun onConnectStatus(task: SceneTask, msg: Int, name: String?, info: String?) {
            // Messages 4 and 7 are only logged, 3 fails the task with 13004, and any other message
            // is ignored.
            when(msg) {
                4 -> {
                    Logger2.warn(TAG, "IConnectListener#onStatus : connect interrupt")
                }
                3 -> {
                    task.fail(63, 13004)
                }
                7 -> {
                    Logger2.warn(TAG, "IConnectListener#onStatus : bluetooth interrupt")
                }
            }
        }

    }
}
