/*
 * Reuses DownloadInterceptor's cache check, temp-file rename and MD5 verification, but takes the
 * package bytes from an app asset instead of the network. On failure it reports the local download
 * error code.
 */
package app.pkg.interceptor

import android.content.Context
import app.offline2.toOfflineTag
import com.dalveren.sc.offline.pkg.PkgErrorCode
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import logcore.Logger2
import streams.copy

class AssetsCopyInterceptor(private val context: Context) : DownloadInterceptor() {

    override fun intercept(chain: Interceptor2.Chain): PackageResponse {
        Logger2.info(TAG.toOfflineTag(), "copy assets zip start: ${chain.request().moduleId}")
        return super.intercept(chain)
    }

    @Throws(IOException::class)
    override fun downloadTo(request: PackageRequest, targetTmpFile: File) {
        val moduleStorage = request.moduleFileStructure
        // Both streams are closed by use even if the copy throws, and the IOException then reaches
        // the base intercept, which turns it into a failure response.
        FileOutputStream(targetTmpFile).use { out ->
            context.assets.open(moduleStorage.assetPath).use { assetIs ->
                assetIs.copy(out)
            }
        }
    }

    override fun getErrorCode(): PkgErrorCode {
        return PkgErrorCode.ERROR_LOCAL_DOWNLOAD_FAIL
    }

    companion object {
        const val TAG = "AssetsCopyInterceptor"
    }
}
