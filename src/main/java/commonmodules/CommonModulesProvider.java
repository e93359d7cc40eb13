package commonmodules;

import download.DownloadManager2;
import filedownloader.FileDownloaderPackage;

/**
 * The common add-on modules of the RN pages: the file downloader package (GAFileDownloader) on the
 * app's downloader.
 */
public class CommonModulesProvider extends FileDownloaderPackage {

    public CommonModulesProvider() {
        super(new DownloadManager2.Factory());
    }
}
