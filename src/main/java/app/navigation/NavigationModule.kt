/*
 * Connects file requests from the React bridge to a FileDownloader. openRequest starts a download
 * and hands the downloader a listener that wraps the caller's promise. resolveUrl suspends on
 * fetchFile and returns its response unchanged.
 */
package app.navigation

import android.app.Activity
import app.download.FileDownloadRequest
import app.download.ImageDownloadResponse
import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import filedownloader.FileDownloader

class NavigationModule(val provider: FileDownloader) : ReactBaseModuleHelper() {

    private class PromiseCallback(
        private val promise: PromiseResolver<DataResponse<Jsonable>>,
    ) : FileDownloader.DownloadListener {
        override fun onResult(result: DataResponse<Jsonable>?) {
            // The promise is resolved with whatever the downloader reports, even a null result,
            // and is never rejected here.
            promise.resolve(result)
        }
    }

    fun openRequest(activity: Activity, request: FileDownloadRequest, promise: PromiseResolver<DataResponse<Jsonable>>) {
        provider.downloadFile(
            activity,
            request,
            false,
            PromiseCallback(promise),
        )
    }

    suspend fun resolveUrl(activity: Activity, url: String): ImageDownloadResponse? {
        return provider.fetchFile(activity, url)
    }
}
