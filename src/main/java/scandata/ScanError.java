/*
 * Carries one failed read as a payload, a message and a cause; all three start null and are set
 * one by one through the setters.
 */
package scandata;

/**
 * A failed read reported by a scanner tool.
 */
public class ScanError<T> {

    private T data;
    private String message;
    private Throwable throwable;

    public ScanError() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        // Leaves data out, so only message and throwable appear, each printed as null when unset.
        return "ScanError{message=" + message + ", throwable=" + throwable + "}";
    }
}
