package download;

import android.app.Application;

import update2.BaseUpdateManager;

/**
 * The downloader a manager gets when none is supplied; downloads run through DownloadService.
 */
public class DefaultDownloader implements Downloader {
    public final Application application;
    public BaseUpdateManager manager;

    public DefaultDownloader(Application application, BaseUpdateManager manager) {
        this.application = application;
        attach(manager);
    }

    @Override
    public void attach(BaseUpdateManager manager) {
        this.manager = manager;
    }
}
