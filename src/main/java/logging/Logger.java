package logging;

/**
 * A logger handed to the RN logger module: writes one line under a tag.
 */
public interface Logger {

    void log(String tag, String message);
}
