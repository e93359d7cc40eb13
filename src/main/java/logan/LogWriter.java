/*
 * Log backend contract: init configures it, write records one entry, and the other methods adjust
 * it.
 */
package logan;

public interface LogWriter {

    void init(String dir, String keyPath, int debugLevel, String clientId, String encryptKey);

    void write(int level, String tag, long time, String content, long thread, boolean isMainThread);

    void flush();

    void setDirectory(String directory);

    void setDebug(boolean isDebug);

    void setCallback(LogCallback callback);

}
