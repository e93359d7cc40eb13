/*
 * Process-wide entry point for printing. init must run first, because it sets the lateinit
 * application context and executors and creates one TransferHandler per resolved SDK type in
 * printerMap. connect, disconnect and startTask attach the caller's listener to each task and then
 * start it. connect first checks the Bluetooth runtime permission and fails the task instead of
 * starting it when that check returns false.
 */
package print.sdk

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.UiThread
import app.printer.PrinterSdkType
import app.printer.bluetooth.ConnectTask
import app.printer.bluetooth.DisconnectTask
import app.printer.bluetooth.PrintTaskListener
import app.printer2.TsplPrinter
import app.printer2.ZplPrinter
import logcore.Logger2
import monitor.task.SceneTask
import okhttp3.OkHttpClient
import printer.ConnectedPrinter
import printerconfig.PrinterConfig
import transfer.TransferHandler
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object PrinterManager {

  private const val TAG = "PrinterManager"

  /**
   * Default PrintExecutor
   */
  lateinit var printThreadPoolExecutor: Executor

  /**
   * Default PreprocessingExecutor
   */
  lateinit var preprocessingThreadPoolExecutor: Executor

  lateinit var application: Context

  var okHttpClient: OkHttpClient? = null

  var ignorePrefixNameVerification = false

  var printerMap: MutableMap<Int, TransferHandler> = LinkedHashMap()

  var currentPrinter: TransferHandler? = null

  @UiThread
  fun init(config: PrintSdkConfig) {
    application = config.getContext()
    // Each init call creates new single-thread executors, so print work runs one task at a time in
    // submission order, apart from preprocessing.
    printThreadPoolExecutor = Executors.newSingleThreadExecutor()
    preprocessingThreadPoolExecutor = Executors.newSingleThreadExecutor()
    okHttpClient = config.getOkHttpClient()
    ignorePrefixNameVerification = config.getIgnorePrefixNameVerification()
    // Configs that resolve to an SDK type already in the map are skipped. An unsupported brand or
    // model throws from createPrinter and aborts init partway, after the context and executors
    // have been set.
    for (printerConfig in config.getPrinterConfigList()) {
      createPrinter(printerConfig)
    }
    Logger2.log(TAG, "init: success, PrintSDKConfig= $config")
  }

  fun connect(activity: Activity?, connectTask: ConnectTask, callback: PrintTaskListener?) {
    Logger2.log(TAG, "connect: activity = $activity, connectParam = ${connectTask.connectParam}, callback = $callback")
    connectTask.setCallback(callback)
    if (!checkBluetoothPermission(activity)) {
      // Bluetooth permission missing
      connectTask.fail(23, 10007)
    } else {
      connectTask.start()
    }
  }

  fun disconnect(disconnectTask: DisconnectTask, callback: PrintTaskListener?) {
    Logger2.log(TAG, "disconnect() called with: disconnectTask = $disconnectTask, callback = $callback")
    disconnectTask.setCallback(callback)
    disconnectTask.start()
  }

  fun checkBluetoothPermission(activity: Activity?): Boolean {
    Logger2.log(TAG, "checkBluetoothPermission: activity = $activity")
    // With no activity, nothing is checked and true is returned.
    activity ?: return true
    // Android 12+ requires BLUETOOTH_CONNECT to be granted at runtime
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      // The request fires only when the device runs API 31 or higher and the app also targets it.
      // It uses request code 1 and returns false at once, without waiting for the user's answer.
      if (application.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.S &&
        application.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) !=
        PackageManager.PERMISSION_GRANTED
      ) {
        activity.requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_CONNECT), 1)
        return false
      }
    }
    return true
  }

  fun startTask(taskList: List<SceneTask>, callback: PrintTaskListener?) {
    Logger2.log(TAG, "startTask() called with: taskList = $taskList, callback = $callback")
    // Tasks start in list order, and an empty list starts nothing.
    for (task in taskList) {
      task.setCallback(callback)
      task.start()
    }
  }

  fun isConnected(): Boolean {
    // Reports isFinished of the current handler, or false when there is none.
    val connected = currentPrinter?.isFinished ?: false
    Logger2.log(TAG, "isConnected: $connected $currentPrinter ")
    return connected
  }

  fun createPrinter(config: PrinterConfig) {
    Logger2.log(TAG, "createPrinter() called with: config = $config")
    // Only types 1 (ZPL) and 2 (TSPL) are handled below. At most one printer is kept per type, so
    // a second config that resolves to the same type is ignored.
    val printerSDKType = PrinterSdkType.resolveSdkType(config.getBrandType(), config.getModelType())
    if (printerMap.containsKey(printerSDKType)) {
      Logger2.log(TAG, "createPrinter: Printer already exists, printerSDK=$printerSDKType")
      return
    }
    when (printerSDKType) {
      1 -> {
        val zplPrinter = ZplPrinter()
        zplPrinter.init(config)
        printerMap[printerSDKType] = zplPrinter
      }
      2 -> {
        val tsplPrinter = TsplPrinter()
        tsplPrinter.init(config)
        printerMap[printerSDKType] = tsplPrinter
      }
      else -> {
        throw IllegalArgumentException(
          "Unsupported brandType = ${config.getBrandType()} " +
            "or Unsupported modelType = ${config.getModelType()}"
        )
      }
    }
  }

  /**
   * Null when there is no current printer.
   */
  fun getPrinter(): ConnectedPrinter? = currentPrinter?.job


}
