package by;

/**
 * One code that reached a receive screen, and where it came from: source 1 is a scanner (from),
 * source 2 is typed by hand (of).
 */
public class ReceiveContext {

    public static final int SOURCE_SCAN = 1;
    public static final int SOURCE_INPUT = 2;

    private final String code;
    private final int source;

    public ReceiveContext(String code, int source) {
        this.code = code;
        this.source = source;
    }

    public static ReceiveContext from(String code) {
        return new ReceiveContext(code, SOURCE_SCAN);
    }

    public static ReceiveContext of(String code) {
        return new ReceiveContext(code, SOURCE_INPUT);
    }

    public String getCode() {
        return code;
    }

    public String getScanCode() {
        return code;
    }

    public String getText() {
        return code;
    }

    public int getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "ReceiveContext{code='" + code + "', source=" + source + "}";
    }
}
