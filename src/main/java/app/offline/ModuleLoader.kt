/*
 * Serves one module's offline web resources from local storage. The constructor derives the
 * module's storage from its config and makes sure that directory exists. loadResource maps a
 * request URL to a host-plus-path key through resolvePath, which first applies the store-config
 * interceptor when one is present. Keys missing from the verified map are rejected; otherwise the
 * file is streamed back as a WebResourceResponse. Every response, success or error, carries event
 * metadata built from the module config.
 */
package app.offline

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceResponse
import app.filter.EventMeta
import app.json.FileUtils2
import app.json.GsonUtils2
import app.offline2.MimeTypeResolver
import com.dalveren.sc.offline.db.ModuleConfig
import com.dalveren.sc.offline.load.LoadResultCode
import offline.webresource.OfflineWebResourceManager
import storage.PackagePaths
import request.OfflineError
import request.OfflineRequest
import request.OfflineResponse
import java.io.File
import java.io.FileReader

class ModuleLoader constructor(
    private val context: Context,
    private val moduleConfig: ModuleConfig,
) {
    private val moduleStorage =
        PackagePaths.createModuleStorage(
            context = context,
            appId = moduleConfig.appId,
            appVersion = moduleConfig.appVersion,
            moduleId = moduleConfig.moduleId,
            md5 = moduleConfig.md5,
        )
    /**
     * The verified file is read only on first access, so construction does no file parsing. Keys
     * must match the host-plus-path form that resolvePath returns.
     */
    private val verifiedInfo: Map<String, String> by
        lazy {
            GsonUtils2.fromReaderType(
                FileReader(moduleStorage.getVerifiedFile()),
                GsonUtils2.mapType(String::class.java, String::class.java),
            ) as Map<String, String>
        }

    /**
     * This runs after moduleStorage is initialized because property initializers and init blocks
     * execute in declaration order.
     */
    init {
        prepareDirectory()
    }

    fun loadResource(offlineRequest: OfflineRequest): OfflineResponse {
        val resPath = offlineRequest.url?.let { resolvePath(it) }
        if (resPath == null) {
            return OfflineResponse(
                webResponse = null,
                eventMeta = createModuleInfo(),
                offlineError = OfflineError(LoadResultCode.ERROR_INNER, "res path parse error"),
            )
        }
        // Matching is by exact key, so a file that exists on disk is still refused unless the
        // verified map lists it.
        if (verifiedInfo.containsKey(resPath).not()) {
            return OfflineResponse(
                webResponse = null,
                eventMeta = createModuleInfo(),
                offlineError = OfflineError(code = LoadResultCode.ERROR_NOT_IN_VERIFY, message = "respath: $resPath"),
            )
        }
        val path = moduleStorage.getFilePath(resPath)
        val file = File(path)
        logDebug("load resource: ${file.absolutePath}")
        // The stream stays open and is handed to the WebResourceResponse, whose consumer reads it.
        val inputStream = file.inputStream().buffered()
        val mimeType = MimeTypeResolver.resolveMimeType(file.absolutePath)
        val result =
            WebResourceResponse(
                mimeType,
                "utf-8",
                inputStream,
            )
        // A freshly built response may have null headers, so an empty map is created before the
        // CORS header is added.
        val headers = result.responseHeaders ?: hashMapOf()
        headers["Access-Control-Allow-Origin"] = "*"
        result.responseHeaders = headers
        return OfflineResponse(
            webResponse = result,
            eventMeta = createModuleInfo(),
            offlineError = OfflineError(code = LoadResultCode.SUCCESS),
        )
    }

    fun resolvePath(url: String): String? {
        var tempUrl = url
        OfflineWebResourceManager.getStoreConfig()?.let {
            logDebug("interceptor before: $tempUrl")
            tempUrl = it.intercept(tempUrl)
            logDebug("interceptor after: $tempUrl")
        }
        val parsedUrl = Uri.parse(tempUrl)
        val res = "${parsedUrl.host.orEmpty()}${parsedUrl.path.orEmpty()}"
        logDebug("parseResourcePath: $res")
        // An empty key returns null, which loadResource reports as ERROR_INNER.
        return if (res.isEmpty()) {
            null
        } else {
            res
        }
    }

    private fun logDebug(msg: String) {
    }

    private fun createModuleInfo(): EventMeta =
        EventMeta(
            appId = moduleConfig.appId,
            appVersion = moduleConfig.appVersion,
            moduleId = moduleConfig.moduleId,
        )

    private fun prepareDirectory() {
        val file = File(moduleStorage.getDirectoryPath())
        FileUtils2.ensureDirectory(file)
    }
}
