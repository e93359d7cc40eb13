/*
 * Runtime-retained annotation whose companion turns an integer printer error code into a localized
 * string from PrinterManager.application's resources. Judging by the resource names, 1, 2, 4 and 8
 * act as single conditions and the other codes are their sums. For example, 3 = 1 + 2 is cover
 * open plus paper stuck, and 13 = 1 + 4 + 8 is cover open, no paper and no ribbon. Here -1 means
 * timeout or a data exception.
 */
package printer.status

import print.sdk.PrinterManager
import print.strings.PrinterStrings

@Retention(AnnotationRetention.RUNTIME)
annotation class PrinterErrorText {

    companion object PrinterErrorTextResolver {
        /**
         * Only the listed codes have their own text. Sums with no entry, such as 6, 7, 14 or 15,
         * and any mix with 16 or 32, fall to the generic other-error string.
         */
        fun textFor(type: Int): String {
            return when (type) {
                -1 -> PrinterManager.application.getString(
                    PrinterStrings.printer_sdk_timeout_or_data_exception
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
