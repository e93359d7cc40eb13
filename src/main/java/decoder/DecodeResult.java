package decoder;

/**
 * The text that one preview frame decoded to.
 */
public class DecodeResult {
    public final String text;

    public DecodeResult(String text) {
        this.text = text;
    }
}
