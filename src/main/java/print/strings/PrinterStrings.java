/*
 * Exposes the print SDK's string resource ids under the same names as the resources they hold. The
 * message_ constants carry numeric codes in their names, and the printer_sdk_ constants name
 * printer states, several of them combinations of conditions. Each constant equals the id of the
 * string resource with its name, so renaming a resource means changing both sides here.
 */
package print.strings;

import com.dalveren.servicepoint.R;

/** The print SDK's messages (error codes and printer states). */
public final class PrinterStrings {
    /**
     * Codes fall into groups by their leading digits, from 10xxx to 99xxx. The sequence has gaps,
     * for example no 10004, so such a code has no constant here.
     */
    public static final int message_10001 = R.string.message_10001;
    public static final int message_10002 = R.string.message_10002;
    public static final int message_10003 = R.string.message_10003;
    public static final int message_10005 = R.string.message_10005;
    public static final int message_10006 = R.string.message_10006;
    public static final int message_10007 = R.string.message_10007;
    public static final int message_10008 = R.string.message_10008;
    public static final int message_10009 = R.string.message_10009;
    public static final int message_10010 = R.string.message_10010;
    public static final int message_11001 = R.string.message_11001;
    public static final int message_11002 = R.string.message_11002;
    public static final int message_12001 = R.string.message_12001;
    public static final int message_12002 = R.string.message_12002;
    public static final int message_12003 = R.string.message_12003;
    public static final int message_12004 = R.string.message_12004;
    public static final int message_13001 = R.string.message_13001;
    public static final int message_13002 = R.string.message_13002;
    public static final int message_13003 = R.string.message_13003;
    public static final int message_13004 = R.string.message_13004;
    public static final int message_14001 = R.string.message_14001;
    public static final int message_99001 = R.string.message_99001;
    public static final int message_99002 = R.string.message_99002;
    /**
     * The state strings follow. Combined conditions have their own strings alongside the single
     * ones, as with no ribbon together with lack of paper.
     */
    public static final int printer_sdk_disconnect = R.string.printer_sdk_disconnect;
    public static final int printer_sdk_lack_of_paper = R.string.printer_sdk_lack_of_paper;
    public static final int printer_sdk_no_ribbon = R.string.printer_sdk_no_ribbon;
    public static final int printer_sdk_no_ribbon_and_lack_of_paper = R.string.printer_sdk_no_ribbon_and_lack_of_paper;
    public static final int printer_sdk_no_ribbon_and_lack_of_paper_and_the_front_cover_is_opened = R.string.printer_sdk_no_ribbon_and_lack_of_paper_and_the_front_cover_is_opened;
    public static final int printer_sdk_normal = R.string.printer_sdk_normal;
    public static final int printer_sdk_other_error = R.string.printer_sdk_other_error;
    public static final int printer_sdk_printing = R.string.printer_sdk_printing;
    public static final int printer_sdk_stop = R.string.printer_sdk_stop;
    public static final int printer_sdk_the_front_cover_is_opened = R.string.printer_sdk_the_front_cover_is_opened;
    public static final int printer_sdk_the_front_cover_is_opened_and_lack_of_paper = R.string.printer_sdk_the_front_cover_is_opened_and_lack_of_paper;
    public static final int printer_sdk_the_front_cover_is_opened_and_no_ribbon = R.string.printer_sdk_the_front_cover_is_opened_and_no_ribbon;
    public static final int printer_sdk_the_front_cover_is_opened_and_the_printing_paper_gets_stuck = R.string.printer_sdk_the_front_cover_is_opened_and_the_printing_paper_gets_stuck;
    public static final int printer_sdk_the_front_cover_is_opened_and_the_printing_paper_gets_stuck_and_no_ribbon = R.string.printer_sdk_the_front_cover_is_opened_and_the_printing_paper_gets_stuck_and_no_ribbon;
    public static final int printer_sdk_the_printing_paper_gets_stuck = R.string.printer_sdk_the_printing_paper_gets_stuck;
    public static final int printer_sdk_the_printing_paper_gets_stuck_and_no_ribbon = R.string.printer_sdk_the_printing_paper_gets_stuck_and_no_ribbon;
    /**
     * A timeout and a data exception share this one string.
     */
    public static final int printer_sdk_timeout_or_data_exception = R.string.printer_sdk_timeout_or_data_exception;
}
