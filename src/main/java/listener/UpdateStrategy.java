package listener;

/**
 * What the app does when installing a downloaded APK fails.
 */
public interface UpdateStrategy {
    void onInstallError(Exception e);
}
