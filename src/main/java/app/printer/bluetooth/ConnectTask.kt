/*
 * Connects to a Bluetooth printer off the calling thread: start() queues the task on the shared
 * print executor, whose worker calls connectWithParam, which then falls through to connect().
 * connect() either targets one address and name, or sweeps bonded devices whose Bluetooth class
 * marks them as printers. Both paths try each handler in PrinterManager.printerMap whose indexes
 * contain 3, and the first handler that connects becomes PrinterManager.currentPrinter. Problems
 * are reported through fail() with a numeric code, and the methods return false.
 */
package app.printer.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import app.params.ConnectParam
import logcore.Logger2
import markers.IntListThree
import monitor.task.SceneTask
import print.sdk.PrinterManager
import transfer.TransferHandler

open class ConnectTask(val connectParam: ConnectParam, monitorScene: String) : SceneTask(null, monitorScene) {
    companion object {
        private const val TAG = "ConnectTask"

        /**
         * Only a true result adds the elapsed milliseconds to completionTime and calls succeed();
         * a false result leaves reporting to the fail() calls made along the way. For example, a
         * start at 1000 ms and an end at 1350 ms adds 350.
         */
        private fun runConnect(connectTask: ConnectTask) {
            val curTime = System.currentTimeMillis()
            if (connectTask.connectWithParam(connectTask.connectParam)) {
                connectTask.completionTime += (System.currentTimeMillis() - curTime).toInt()
                connectTask.succeed()
            }
        }
    }

    override fun start() {
        Logger2.info(TAG, "execute() called")
        PrinterManager.printThreadPoolExecutor.execute { runConnect(this) }
    }

    fun connect(): Boolean {
        // A single device is targeted only when both address and name are non-empty; if either is
        // empty, the bonded-device sweep runs instead.
        return if (connectParam.bluetoothAddress.isNotEmpty() && connectParam.bluetoothName.isNotEmpty()) {
            connectByAddress()
        } else {
            connectByRoughScan()
        }
    }

    /**
     * 指定蓝牙地址、设备名称，连接指定的打印设备
     */
    fun connectByAddress(): Boolean {
        Logger2.info(TAG, "bluetoothConnectByAddress: ")
        val transferHandlers = findHandlersForPrinter()
        if (transferHandlers.isEmpty()) {
            fail(23, 10001)
        } else {
            // Handlers are tried in the map's insertion order; a handler whose validateName
            // rejects the requested name is skipped, and the first successful connectTask wins.
            for (entry in transferHandlers) {
                // Check whether the device is valid
                if (!entry.value.validateName(connectParam.bluetoothName)) {
                    continue
                }
                if (entry.value.connectTask(this, connectParam)) {
                    PrinterManager.currentPrinter = entry.value
                    return true
                } else {
                    // connect failed
                    continue
                }
            }
            fail(23, 10002)
        }
        return false
    }

    /**
     * 依次尝试连接已配对的蓝牙打印设备，返回第一个连接成功的结果
     */
    @SuppressLint("MissingPermission")
    fun connectByRoughScan(): Boolean {
        Logger2.info(TAG, "bluetoothRoughConnect: ")
        // The set starts empty so that an exception from fetchBondedPrinters, already reported via
        // fail(), still reaches the empty check below and returns false.
        var boundedPrinterSet: Set<BluetoothDevice> = HashSet()
        try {
            boundedPrinterSet = fetchBondedPrinters()
        } catch (e: Exception) {
            fail(23, 10007, e)
        }
        // fetchBondedPrinters calls fail() on each of its empty outcomes, so this returns without
        // reporting another code.
        if (boundedPrinterSet.isEmpty()) {
            return false
        }

        val transferHandlers = findHandlersForPrinter()
        if (transferHandlers.isEmpty()) {
            fail(23, 10001)
        } else {
            // find one may be available printer
            for (printer in transferHandlers) {
                // For this handler, keeps only the bonded printers whose names it accepts; the
                // same device can be offered to several handlers in turn.
                val boundedList = ArrayList<BluetoothDevice>()
                for (device in boundedPrinterSet) {
                    if (printer.value.validateName(device.name)) {
                        boundedList.add(device)
                    }
                }

                // connect printer in turn
                for (device in boundedList) {
                    // A copy of the parameters carries this device's address and name with
                    // connectType 3, so the task's own connectParam stays unchanged.
                    if (printer.value.connectTask(this, connectParam.copy(
                            connectType = 3,
                            bluetoothAddress = device.address,
                            bluetoothName = device.name
                        ))
                    ) {
                        PrinterManager.currentPrinter = printer.value
                        return true
                    }
                }
            }
            fail(23, 10002)
        }
        return false
    }

    open fun connectWithParam(param: ConnectParam): Boolean {
        // Marks the attempt as started before any check; the elapsed time is recorded by the
        // second setState only when a connection succeeds.
        setState(21, 0)
        val curTime = System.currentTimeMillis()
        Logger2.info(TAG, "connect: param = $param")
        if (connectParam.connectType !in IntListThree.values) {
            fail(23, 99001)
            return false
        }
        // An existing current printer reporting isFinished returns success without a new
        // connection and without the closing setState.
        if (PrinterManager.currentPrinter?.isFinished == true) {
            Logger2.info(TAG, "connect : check connection, had connected")
            return true
        }
        // Only type 3 makes a connection attempt; any other type accepted by IntListThree returns
        // false here without calling fail().
        val ret = when (connectParam.connectType) {
            3 -> connect()
            else -> false
        }
        if (ret) {
            setState(22, (System.currentTimeMillis() - curTime).toInt())
        }
        return ret
    }

    @SuppressLint("MissingPermission")
    fun fetchBondedPrinters(): Set<BluetoothDevice> {
        Logger2.info(TAG, "fetchBoundedPrinterSet: ")
        val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        var printerSet: Set<BluetoothDevice> = HashSet()
        // A missing or disabled adapter is reported and returns the empty set. Otherwise, an empty
        // bonded list and an empty filtered list are each reported with their own code.
        if (adapter == null || !adapter.isEnabled) {
            fail(23, 10006)
        } else {
            val bondedDevices: Set<BluetoothDevice>? = adapter.bondedDevices
            if (bondedDevices.isNullOrEmpty()) {
                fail(23, 10008)
                return HashSet()
            }
            printerSet = filterPrinterDevices(bondedDevices)
            if (printerSet.isEmpty()) {
                fail(23, 10009)
                return HashSet()
            }
        }
        return printerSet
    }

    @SuppressLint("MissingPermission")
    fun filterPrinterDevices(deviceSets: Set<BluetoothDevice>): Set<BluetoothDevice> {
        val printerDevice = HashSet<BluetoothDevice>()
        // check id is printer device
        for (curDevice in deviceSets) {
            Logger2.info(TAG, "filterPrinterBluetoothDevice: curDeviceName = ${curDevice.name}, curDeviceClass = ${curDevice.bluetoothClass?.deviceClass}, PrinterBluetoothDeviceClass = 1664")
            if (isPrinterDevice(curDevice)) {
                printerDevice.add(curDevice)
            }
        }
        return printerDevice
    }

    /**
     * 根据接口类型查找对应的打印机处理者
     */
    fun findHandlersForPrinter(): Map<Int, TransferHandler> {
        val printers = PrinterManager.printerMap
        // A LinkedHashMap keeps printerMap's iteration order, and that order decides which handler
        // the connect methods try first.
        val result: MutableMap<Int, TransferHandler> = LinkedHashMap()
        for (entry in printers) {
            if (entry.value.indexes.contains(3)) {
                result[entry.key] = entry.value
            }
        }
        return result
    }

    override fun toString(): String {
        return "ConnectTask(curState=$state, duration=$completionTime)"
    }

    // 1664 is the Bluetooth device class of imaging printers
    @SuppressLint("MissingPermission")
    fun isPrinterDevice(device: BluetoothDevice): Boolean {
        val bluetoothClass = device.bluetoothClass
        // A device with no Bluetooth class is never treated as a printer.
        return bluetoothClass != null && bluetoothClass.deviceClass == 1664
    }
}
