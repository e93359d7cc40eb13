/*
 * Marks Int values that are printer SDK types and maps brand and model codes to one of them.
 */
package app.printer

import logcore.Logger2

/**
 * Runtime retention keeps the annotation visible through reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class PrinterSdkType {
    companion object {
        // Maps brand and model type to the printer SDK type; 0 when the combination is not supported
        @PrinterSdkType
        fun resolveSdkType(brandType: Int, modelType: Int): Int {
            // Brand 1 accepts models 1 and 2 and gives type 1, and brand 2 accepts only model 3
            // and gives type 2. Any other pair, such as brand 2 with model 1, is logged and gives
            // 0.
            return when (brandType) {
                1 -> {
                    if (modelType == 1 || modelType == 2) {
                        1
                    } else {
                        Logger2.log(
                            "PrinterSDKType",
                            "getPrinterSDKType() called with: unknow Type, brandType = $brandType, modelType = $modelType"
                        )
                        0
                    }
                }

                2 -> {
                    if (modelType == 3) {
                        2
                    } else {
                        Logger2.log(
                            "PrinterSDKType",
                            "getPrinterSDKType() called with: unknow Type, brandType = $brandType, modelType = $modelType"
                        )
                        0
                    }
                }

                else -> {
                    Logger2.log(
                        "PrinterSDKType",
                        "getPrinterSDKType() called with: unknow Type, brandType = $brandType, modelType = $modelType"
                    )
                    0
                }
            }
        }
    }
}
