/*
 * Builds the print SDK config from a single PrinterConfig(2, 3) entry and the application, passes
 * it to PrinterManager.init, and then logs the step.
 */
package app.printer3

import android.app.Application
import logcore.Logger2
import printerconfig.PrinterConfig
import print.sdk.PrintSdkConfig
import print.sdk.PrinterManager

object PrinterInitializer {
    @JvmStatic
    fun init(application: Application) {
        val configs: List<PrinterConfig> = listOf(PrinterConfig(2, 3))

        //init
        val config = PrintSdkConfig.newBuilder()
            .setPrinterConfigList(configs)
            .build(application)
        PrinterManager.init(config)
        Logger2.log("PrinterSdk", "initPrinter")
    }
}
