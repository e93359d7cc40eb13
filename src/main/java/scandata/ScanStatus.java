package scandata;

/**
 * A scanner state change (e.g. idle, waiting, scanning) reported by a scanner tool.
 */
public class ScanStatus {

    private int code;
    private String message;

    public ScanStatus() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The state as the status code and its text. */
    public String getState() {
        return code + ":" + message;
    }

    @Override
    public String toString() {
        return "ScanStatus{code=" + code + ", message=" + message + "}";
    }
}
