/*
 * Translates numeric task status codes into readable names and stage groups. Codes are banded by
 * tens: 20s Connect, 30s Disconnect, 40s Download, 50s Convert and 60s Print, with units 0–3
 * meaning PENDING, RUNNING, SUCCESS and FAIL; 1 is Initialization.
 */
package app.taskstatus;

public class StatusCodes {

    public StatusCodes() {
    }

    public static String getStatusName(int code) {
        switch (code) {
            case 1:
                return "Initialization";
            case 20:
                return "Connect.PENDING";
            case 21:
                return "Connect.RUNNING";
            case 22:
                return "Connect.SUCCESS";
            case 23:
                return "Connect.FAIL";
            // Units 4–9 within a band, and any code not named here, come back as the decimal
            // number, for example 24 gives "24" and -3 gives "-3".
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            default:
                return String.valueOf(code);
            case 30:
                return "Disconnect.PENDING";
            case 31:
                return "Disconnect.RUNNING";
            case 32:
                return "Disconnect.SUCCESS";
            case 33:
                return "Disconnect.FAIL";
            case 40:
                return "Download.PENDING";
            case 41:
                return "Download.RUNNING";
            case 42:
                return "Download.SUCCESS";
            case 43:
                return "Download.FAIL";
            case 50:
                return "Convert.PENDING";
            case 51:
                return "Convert.RUNNING";
            case 52:
                return "Convert.SUCCESS";
            case 53:
                return "Convert.FAIL";
            case 60:
                return "Print.PENDING";
            case 61:
                return "Print.RUNNING";
            case 62:
                return "Print.SUCCESS";
            case 63:
                return "Print.FAIL";
        }
    }

    /**
     * Group numbers do not follow the band order: Connect is 1, Download 2, Convert 3, Print 4 and
     * Disconnect 5. A whole band maps to its group, so 35 gives 5 even though getStatusName(35) is
     * just "35"; 1 and anything outside 20–69 give 0.
     */
    public static int getStatusGroup(int code) {
        if (code >= 20 && code <= 29) {
            return 1;
        } else if (code >= 30 && code <= 39) {
            return 5;
        } else if (code >= 40 && code <= 49) {
            return 2;
        } else if (code >= 50 && code <= 59) {
            return 3;
        } else {
            return code >= 60 && code <= 69 ? 4 : 0;
        }
    }
}
