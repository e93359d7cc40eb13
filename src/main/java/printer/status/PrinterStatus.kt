/*
 * Runtime-retained annotation whose companion maps a printer status code to a localized string,
 * using the same table as PrinterErrorText except for -1. The combined codes follow the same sums,
 * so 5 = 1 + 4 is cover open with no paper.
 */
package printer.status

import print.sdk.PrinterManager
import print.strings.PrinterStrings

@Retention(AnnotationRetention.RUNTIME)
annotation class PrinterStatus {

    companion object PrinterStatusText {
        /**
         * Unlisted values, including uncovered sums such as 6 or 14, return the generic
         * other-error text.
         */
        fun textFor(type: Int): String {
            // Here -1 reads as disconnected, while PrinterErrorText maps -1 to a timeout or data
            // exception, so the same code reads differently depending on which resolver is called.
            return when (type) {
                -1 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_disconnect
                )
                0 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_normal
                )
                1 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_the_front_cover_is_opened
                )
                2 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_the_printing_paper_gets_stuck
                )
                3 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_the_front_cover_is_opened_and_the_printing_paper_gets_stuck
                )
                4 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_lack_of_paper
                )
                5 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_the_front_cover_is_opened_and_lack_of_paper
                )
                8 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_no_ribbon
                )
                9 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_the_front_cover_is_opened_and_no_ribbon
                )
                10 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_the_printing_paper_gets_stuck_and_no_ribbon
                )
                11 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_the_front_cover_is_opened_and_the_printing_paper_gets_stuck_and_no_ribbon
                )
                12 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_no_ribbon_and_lack_of_paper
                )
                13 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_no_ribbon_and_lack_of_paper_and_the_front_cover_is_opened
                )
                16 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_stop
                )
                32 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_printing
                )
                else -> PrinterManager.application.getString(PrinterStrings.printer_sdk_other_error)
            }
        }
    }
}
