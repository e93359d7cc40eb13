/*
 * Drives Bluetooth label printing requested from React Native. checkConnectAndPrint compares the
 * requested printer name with the printer PrinterManager reports, then either prints at once,
 * connects first, or disconnects the other printer before connecting. Each step runs
 * asynchronously through PrinterManager, and the listener classes chain the next step from
 * onTaskStarted: DisconnectCallback calls connectAndPrint, ConnectCallback builds the job and
 * calls print, and PrintCallback reports the outcome. Outcomes reach JavaScript as PrintRst JSON
 * emitted under the request's event name, while preConnect connects without printing and only
 * logs.
 */
package app.print

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import app.MainApplication
import app.params.ConnectParam
import app.params.DownloadParam
import app.params.PrintParam
import app.printer.bluetooth.ConnectTask
import app.printer.bluetooth.DisconnectTask
import app.printer.bluetooth.DownloadAndPrintTask
import app.printer.bluetooth.PrintTaskListener
import app.react.AppStrings
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.dalveren.react.sdk.activity.BaseReactActivity
import com.dalveren.react.sdk.activity.ProxyActivity
import com.dalveren.react.sdk.util.GsonUtil
import com.dalveren.servicepoint.react.module.print.bean.PrintReqData
import com.dalveren.servicepoint.react.module.print.bean.PrintRst
import logcore.Logger2
import monitor.task.SceneTask
import print.sdk.PrinterManager

object PrintService {

    private const val TAG = "PrinterSdk"

    /**
     * Resolves the requested name to a bonded device's MAC. With no match it emits code 10008 with
     * the not-found string and stops. Otherwise it connects with that MAC and name, tagging the
     * task with the current scene name, and ConnectCallback starts printing once the connection
     * task starts.
     */
    private fun connectAndPrint(context: ReactApplicationContext, data: PrintReqData) {
        val specifiedPrinterMac = findMacAddressByName(data.deviceName)
        Logger2.log(TAG, "connectAndPrint  specifiedPrinterMac $specifiedPrinterMac")
        // An empty result covers every lookup miss: no adapter, Bluetooth disabled, no bonded
        // devices, or no bonded name equal to deviceName.
        if (TextUtils.isEmpty(specifiedPrinterMac)) {
            val event = PrintRst(
                10008,
                MainApplication.getContext().getString(AppStrings.printer_not_found)
            )
            sendEvent(data.eventName, event, context)
        } else {
            val curActivity = context.currentActivity
            PrinterManager.connect(
                curActivity,
                ConnectTask(
                    ConnectParam(3, specifiedPrinterMac, data.deviceName),
                    getRnSceneName(
                        context
                    )
                ),
                ConnectCallback(data, context)
            )
        }
    }

    /**
     * The same printPdfUrl is passed both as the task's first argument and inside DownloadParam.
     * Label width and height go through toInt(), while the vertical gap is passed as it stands.
     */
    private fun buildPrintJob(data: PrintReqData, sceneName: String): DownloadAndPrintTask {
        return DownloadAndPrintTask(
            data.printPdfUrl,
            DownloadParam(1, emptyMap(), data.printPdfUrl),
            PrintParam(
                1,
                data.labelWidth.toInt(),
                data.labelHeight.toInt(),
                data.labelVerticalGap
            ),
            sceneName
        )
    }

    /**
     * Matches names exactly with ==, so case or spacing differences miss. If two bonded devices
     * share the name, the first one in the set's iteration order wins.
     */
    private fun findMacAddressByName(deviceName: String): String {
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        Logger2.log(TAG, "bluetoothAdapter $bluetoothAdapter")
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
            val bondedDevice: Set<BluetoothDevice>? = bluetoothAdapter.bondedDevices
            Logger2.log(TAG, "bondedDevice $bondedDevice")
            if (bondedDevice != null && bondedDevice.size > 0) {
                bondedDevice.forEach {
                    Logger2.log(TAG, "bondedDevice name ${it.name} mac ${it.address}")
                    if (it.name == deviceName) {
                        // forEach is inline, so this return leaves findMacAddressByName itself,
                        // not just the lambda.
                        return it.address
                    }
                }
            }
        }
        return ""
    }

    /**
     * Unwraps a ProxyActivity to its plugin activity and uses that activity's screenName when it
     * is a BaseReactActivity with a non-empty name. Any other case yields the fixed fallback, so
     * the result is never empty.
     */
    private fun getRnSceneName(context: ReactApplicationContext): String {
        val curActivity = context.currentActivity
        Logger2.log(TAG, "getRnScene curActivity $curActivity")
        if (curActivity is ProxyActivity) {
            val pluginActivity = curActivity.pluginActivity
            Logger2.log(TAG, "getRnScene pluginActivity $pluginActivity")
            if (pluginActivity is BaseReactActivity) {
                val sceneName = pluginActivity.screenName
                Logger2.log(TAG, "getRnScene screenName $sceneName")
                if (!TextUtils.isEmpty(sceneName)) {
                    return sceneName
                }
            }
        }
        return "BaseReactActivity"
    }

    /**
     * Connects with only ConnectParam(3), without a MAC or name, under the tag
     * "pre_connect_printer". PreConnectCallback only logs, so nothing is sent to JavaScript either
     * way.
     */
    fun preConnect(activity: Activity?) {
        Logger2.log(TAG, "preConnect start")
        PrinterManager.connect(activity, ConnectTask(ConnectParam(3), "pre_connect_printer"), PreConnectCallback())
    }

    /**
     * Every caller in this object passes a single-task list, and one PrintCallback reports for the
     * whole list using the same request data.
     */
    private fun print(list: List<DownloadAndPrintTask>, context: ReactApplicationContext, data: PrintReqData) {
        Logger2.log(TAG, "print start")
        PrinterManager.startTask(list, PrintCallback(data, context))
    }

    private fun sendEvent(
        eventName: String,
        event: PrintRst, context: ReactApplicationContext
    ) {
        Logger2.log(TAG, "sendEvent() event:$event ${Thread.currentThread().name}")

        // Requests without an event name are reported under "Print", so a JavaScript listener must
        // subscribe to that name to receive them.
        val tryEventName = if (TextUtils.isEmpty(eventName)) {
            "Print"
        } else {
            eventName
        }
        // The payload is a JSON string rather than a bridge map, so the JavaScript side must parse
        // it.
        context
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(tryEventName, GsonUtil.GSON.toJson(event, PrintRst::class.java))
    }

    fun checkConnectAndPrint(
        reactContext: ReactApplicationContext,
        printReqData: PrintReqData
    ) {
        Logger2.log(TAG, "startCheckConnect")
        // This is null when PrinterManager has no printer. In that case the equals check below is
        // false and the request falls through to the connection checks.
        val connectedPrinterName = PrinterManager.getPrinter()?.name
        Logger2.log(
            TAG,
            "startCheckConnect connectedPrinterName $connectedPrinterName printReqData.deviceName ${printReqData.deviceName}"
        )
        // 正确的打印机，直接补单
        if (printReqData.deviceName.equals(connectedPrinterName)) {
            Logger2.log(TAG, "startCheckConnect has connect right printer")
            val curRnSceneName = getRnSceneName(reactContext)
            val downloadAndPrintTask = buildPrintJob(printReqData, curRnSceneName)
            print(listOf(downloadAndPrintTask), reactContext, printReqData)
        } else {
            // A connected printer whose name is null also reaches the disconnect branch, because
            // deviceName.equals(null) is false.
            if (!PrinterManager.isConnected()) {
                Logger2.log(TAG, "startCheckConnect is not Connected")
                // 没有打印机，直接连接打印机
                connectAndPrint(reactContext, printReqData)
            } else {
                Logger2.log(TAG, "startCheckConnect has connect wrong printer")
                // 断开已连接的错误打印机，连接正确的打印机，补打
                PrinterManager.disconnect(
                    DisconnectTask(),
                    DisconnectCallback(reactContext, printReqData)
                )
            }
        }
    }

    /**
     * Treats onTaskStarted as a finished connection. The scene name is read again here at callback
     * time, so it reflects whichever activity is current when the connection reports in.
     */
    class ConnectCallback(
        private val data: PrintReqData,
        private val context: ReactApplicationContext
    ) : PrintTaskListener {

        override fun onTaskStarted(task: SceneTask) {
            Logger2.log(TAG, "connect onSuccess() called with: task = $task")
            Logger2.log(
                TAG,
                "connect onSuccess() called with: connected status ${PrinterManager.getPrinter()}"
            )
            val curRnSceneName = getRnSceneName(context)
            val downloadAndPrintTask = buildPrintJob(data, curRnSceneName)
            print(listOf(downloadAndPrintTask), context, data)
        }

        override fun onTaskStateChanged(task: SceneTask, state: Int) {
            Logger2.log(TAG, "connect onStateChanged() called with: task = $task, state = $state")
        }

        override fun onTaskFailed(task: SceneTask, code: Int, message: String) {
            Logger2.log(
                TAG,
                "connect onFailure() called with: task = $task, code = $code, message = $message"
            )
            // Connection failures forward PrinterManager's own code and message, unlike the fixed
            // 10008 that is sent when the device lookup fails.
            sendEvent(data.eventName, PrintRst(code, message), context)
        }
    }

    /**
     * Gives preConnect a listener that only logs; no event is emitted on success or failure.
     */
    class PreConnectCallback : PrintTaskListener {

        override fun onTaskStarted(task: SceneTask) {
            Logger2.log(TAG, "preConnect onSuccess() called with: task = $task")
            Logger2.log(
                TAG,
                "preConnect onSuccess() called with: connected status ${PrinterManager.getPrinter()}"
            )
        }

        override fun onTaskStateChanged(task: SceneTask, state: Int) {
            Logger2.log(TAG, "preConnect onStateChanged() called with: task = $task, state = $state")
        }

        override fun onTaskFailed(task: SceneTask, code: Int, message: String) {
            Logger2.log(
                TAG,
                "preConnect onFailure() called with: task = $task, code = $code, message = $message"
            )
        }
    }

    /**
     * onTaskStarted emits PrintRst(1, ""), and failures forward PrinterManager's code and message.
     * Both use the request's event name.
     */
    class PrintCallback(
        private val data: PrintReqData,
        private val context: ReactApplicationContext
    ) : PrintTaskListener {

        override fun onTaskStarted(task: SceneTask) {
            Logger2.log(TAG, "print onTaskSuccess() called with: task = $task")
            sendEvent(data.eventName, PrintRst(1, ""), context)
        }

        /**
         * State changes are only logged here, as in the other listeners, so JavaScript hears only
         * the start or failure events.
         */
        override fun onTaskStateChanged(task: SceneTask, state: Int) {
            Logger2.log(TAG, "print onStateChanged() called with: task = $task, state = $state")
        }

        override fun onTaskFailed(task: SceneTask, code: Int, message: String) {
            Logger2.log(
                TAG,
                "print onTaskFailure() called with: task = $task, code = $code, message = $message"
            )
            sendEvent(data.eventName, PrintRst(code, message), context)
        }
    }

    /**
     * Takes context before data, the reverse order of the other listeners. On start it re-runs
     * connectAndPrint, which looks up the MAC again and chains through connect and print. A
     * failure reports its code and ends the request.
     */
    class DisconnectCallback(
        private val context: ReactApplicationContext,
        private val data: PrintReqData
    ) : PrintTaskListener {

        override fun onTaskStarted(task: SceneTask) {
            Logger2.log(TAG, "disconnect onTaskSuccess() called with: task = $task")
            connectAndPrint(context, data)
        }

        override fun onTaskStateChanged(task: SceneTask, state: Int) {
            Logger2.log(TAG, "disconnect onStateChanged() called with: task = $task, state = $state")
        }

        override fun onTaskFailed(task: SceneTask, code: Int, message: String) {
            Logger2.log(
                TAG,
                "disconnect onTaskFailure() called with: task = $task, code = $code, message = $message"
            )
            sendEvent(data.eventName, PrintRst(code, message), context)
        }
    }
}
