package modules;

import download.Downloader;
import update2.BaseUpdateManager;

/**
 * An app module that serves an update manager as its downloader.
 */
public abstract class BaseModule implements Downloader {
    public BaseUpdateManager manager;

    @Override
    public void attach(BaseUpdateManager manager) {
        this.manager = manager;
    }
}
