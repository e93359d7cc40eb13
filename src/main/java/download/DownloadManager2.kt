/*
 * Serves file downloads by enqueueing a system DownloadManager request and reporting one
 * DataResponse to the listener. fetchFile copies an image over OkHttp into the cache and measures
 * it without decoding its pixels.
 */
package download

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import app.download.FileDownloadRequest
import app.download.ImageDownloadResponse
import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable
import filedownloader.FileDownloader
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * The app's file downloader: files go to the system download manager (Downloads folder, with the
 * request's title, description and file name); images are fetched into the cache and answered
 * with their local uri and size. Error codes: 3 no URL, 2 no permission, 1 anything else.
 */
class DownloadManager2 : FileDownloader {

    /**
     * The context is ignored; each init returns a new downloader that keeps no state.
     */
    class Factory : FileDownloader.FileDownloaderFactory {
        override fun init(context: Context?): FileDownloader = DownloadManager2()
    }

    override fun downloadFile(
        activityRef: Activity?,
        fileDownloadRequest: FileDownloadRequest?,
        requestPermission: Boolean,
        downloadListener: FileDownloader.DownloadListener?
    ) {
        val url = fileDownloadRequest?.url
        // A missing activity gets the same code 3 as a missing URL, because the system service is
        // looked up through it.
        if (activityRef == null || url == null) {
            downloadListener?.onResult(DataResponse.error(3, "URL is required"))
            return
        }
        val response: DataResponse<Jsonable> = try {
            val uri = Uri.parse(url)
            // When no file name is given, the last path segment is used, so a URL ending in
            // /docs/a.pdf saves as Downloads/a.pdf.
            val request = DownloadManager.Request(uri)
                .setTitle(fileDownloadRequest.title)
                .setDescription(fileDownloadRequest.description)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    fileDownloadRequest.fileName ?: uri.lastPathSegment
                )
            val manager = activityRef.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            manager.enqueue(request)
            DataResponse.success()
        } catch (e: SecurityException) {
            DataResponse.error(2, "No Permission: ${e.message}")
        } catch (e: Exception) {
            DataResponse.error(1, e.message.orEmpty())
        }
        // The listener hears one result per call after enqueue returns, not when the download
        // finishes.
        downloadListener?.onResult(response)
    }

    override suspend fun fetchFile(activity: Activity?, filePath: String?): ImageDownloadResponse? {
        if (activity == null || filePath == null) {
            return null
        }
        val dir = File(activity.cacheDir, "downloaded_images").apply { mkdirs() }
        // Images with the same last segment share one file. A URL with no segment gets a
        // millisecond timestamp name.
        val file = File(dir, Uri.parse(filePath).lastPathSegment ?: System.currentTimeMillis().toString())
        // execute blocks the current thread. A non-2xx status throws, and use closes the response
        // either way.
        OkHttpClient().newCall(Request.Builder().url(filePath).build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw IllegalStateException("HTTP ${response.code}")
            }
            file.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
        }
        // Only the header is read, so outWidth and outHeight give the image size. They are -1 if
        // the file cannot be decoded.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, options)
        return ImageDownloadResponse(Uri.fromFile(file).toString(), options.outWidth, options.outHeight)
    }
}
