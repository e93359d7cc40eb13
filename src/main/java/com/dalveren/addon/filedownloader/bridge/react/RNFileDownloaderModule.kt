/*
 * Exposes file and image downloads to JavaScript as a React Native module bound to a host screen.
 * Each call acts only when isMatchingReactTag accepts its reactTag, then parses the params into a
 * request that must carry a url. Errors use numbered codes: 3 for a missing url, 2 for a
 * permission failure and 1 for anything else. downloadFile passes the resolver to the helper's
 * openRequest, which settles it. downloadImage resolves the URL itself in a coroutine on a
 * module-owned scope. onHostDestroy cancels that scope, and initHelper builds the NavigationModule
 * helper from the injected factory.
 */
package com.dalveren.addon.filedownloader.bridge.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseLifecycleModule

import filedownloader.FileDownloader
import app.navigation.NavigationModule
import app.download.FileDownloadRequest
import app.download.ImageDownloadRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@ReactModule(name = RNFileDownloaderModule.NAME)
class RNFileDownloaderModule(
    reactContext: ReactApplicationContext,
    private val factory: FileDownloader.FileDownloaderFactory,
) : ReactBaseLifecycleModule<NavigationModule>(reactContext) {

    companion object {
        const val NAME = "GAFileDownloader"
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. The Main dispatcher means
     * code after withContext resumes on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @ReactMethod
    fun downloadFile(
        reactTag: Int,
        params: String?,
        promise: Promise,
    ) {
        val resolver = PromiseResolver<DataResponse<Jsonable>>(promise)
        // When the tag does not match, the method returns without touching the promise.
        if (isMatchingReactTag(reactTag)) {
            try {
                val request = Jsonable.fromJson(
                    params,
                    FileDownloadRequest::class.java
                )
                // An unparsed request and a request without a url both resolve error 3.
                val url: String? = request?.url
                when {
                    url == null -> {
                        resolver.resolve(
                            DataResponse.error(
                                3,
                                "URL is required"
                            )
                        )
                    }

                    else -> {
                        // A null activity or helper is reported as error 1.
                        val activity = currentActivity
                            ?: throw IllegalStateException("No current activity")
                        (helper ?: throw IllegalStateException("Helper not initialised")).openRequest(
                            activity = activity,
                            request = request,
                            promise = resolver
                        )
                    }
                }
            } catch (ex: Exception) {
                // Covers parsing and anything openRequest throws synchronously. A null exception
                // message becomes "".
                resolver.resolve(
                    DataResponse.error(
                        1,
                        ex.message.orEmpty()
                    )
                )
            }
        }
    }

    @ReactMethod
    fun downloadImage(
        reactTag: Int,
        params: String?,
        promise: Promise,
    ) {
        val resolver = PromiseResolver<DataResponse<Jsonable>>(promise)
        if (isMatchingReactTag(reactTag)) {
            try {
                val request = Jsonable.fromJson(
                    params,
                    ImageDownloadRequest::class.java
                )
                val url = request?.url
                when {
                    url == null -> {
                        resolver.resolve(
                            DataResponse.error(
                                3,
                                "URL is required"
                            )
                        )
                    }

                    else -> {
                        // launch returns at once, so the promise is settled later from inside the
                        // coroutine.
                        scope.launch {
                            try {
                                val activity = currentActivity
                                    ?: throw IllegalStateException("No current activity")
                                // resolveUrl runs on the IO pool. If helper is null, or resolveUrl
                                // returns null, the !! throws NullPointerException, which the
                                // generic catch reports as error 1.
                                val response = withContext(Dispatchers.IO) {
                                    helper?.resolveUrl(
                                        activity = activity,
                                        url = url
                                    )!!
                                }
                                // This runs back on the Main dispatcher after withContext returns.
                                resolver.resolve(
                                    DataResponse.success(
                                        response
                                    )
                                )
                            } catch (ex: SecurityException) {
                                // This catch must come before the generic Exception catch, or code
                                // 2 would never be reached. A null message is printed as text, as
                                // in "No Permission: null".
                                resolver.resolve(
                                    DataResponse.error(
                                        2,
                                        "No Permission: ${ex.message}"
                                    )
                                )
                            } catch (ex: Exception) {
                                // This also catches the CancellationException raised when
                                // onHostDestroy cancels the scope mid-download, which resolves
                                // error 1.
                                resolver.resolve(
                                    DataResponse.error(
                                        1,
                                        ex.message.orEmpty()
                                    )
                                )
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // Covers only parsing and the launch call. Failures inside the coroutine are
                // handled by its own catches.
                resolver.resolve(
                    DataResponse.error(
                        1,
                        ex.message.orEmpty()
                    )
                )
            }
        }
    }

    override fun onHostDestroy() {
        super.onHostDestroy()
        // Cancelling after super stops any image resolution still running for this module.
        scope.cancel()
    }

    override fun initHelper(host: IReactHost): NavigationModule? {
        val context = host.context
        // If the factory cannot initialise for this context, no NavigationModule is built and null
        // is returned.
        val downloader = factory.init(context) ?: return null
        return NavigationModule(
            provider = downloader
        )
    }

    override fun getName() = NAME
}
