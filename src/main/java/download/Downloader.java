package download;

import update2.BaseUpdateManager;

/**
 * Download side of an update manager; attached to the manager it serves.
 */
public interface Downloader {
    void attach(BaseUpdateManager manager);
}
