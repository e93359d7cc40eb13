package app.scan.camera;

import java.util.Objects;

/**
 * Holds one decoded scan: its text, a type code, and a length value that getAlgorithm returns.
 */
public class ScanResult2 {
    public String text;

    public int type;

    public int length;

    public ScanResult2(String text, int type, int length) {
        this.text = text;
        this.type = type;
        this.length = length;
    }

    /**
     * Equality uses only the text, so two results with the same text but a different type or
     * length count as equal, and a set keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScanResult2 result = (ScanResult2) o;
        return text.equals(result.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text);
    }

    public int getAlgorithm() {
        return this.length;
    }

    public int getType() {
        return this.type;
    }

    public String getText() {
        return text;
    }
}
