package scandata;

/**
 * A code read by a scanner tool and handed to ScannerCallback / RingScannerCallback.
 */
public class ScanResult2<T> {

    private T data;

    public ScanResult2() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** The code as text, or null when there is no data. */
    public String getCode() {
        return data == null ? null : data.toString();
    }

    public String getContent() {
        return getCode();
    }

    @Override
    public String toString() {
        return "ScanResult{data=" + data + "}";
    }
}
