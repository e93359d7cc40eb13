/*
 * Contract for downloading files. downloadFile reports its outcome through
 * DownloadListener.onResult, while fetchFile suspends and returns an ImageDownloadResponse
 * directly. A FileDownloaderFactory builds an implementation from a Context and may return null.
 */
package filedownloader

import android.app.Activity
import android.content.Context
import app.download.FileDownloadRequest
import app.download.ImageDownloadResponse
import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable

interface FileDownloader {
    fun downloadFile(
        activityRef: Activity?,
        fileDownloadRequest: FileDownloadRequest?,
        requestPermission: Boolean,
        downloadListener: DownloadListener?
    )

    interface DownloadListener {
        fun onResult(response: DataResponse<Jsonable>?)
    }

    suspend fun fetchFile(activity: Activity?, filePath: String?): ImageDownloadResponse?

    interface FileDownloaderFactory {
        fun init(context: Context?): FileDownloader?
    }
}
