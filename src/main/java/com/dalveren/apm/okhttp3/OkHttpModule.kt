/*
 * Monitors network traffic in OkHttp clients by adding an interceptor and an event listener
 * factory to their builders. Both hooks get the same NetProcessManager, so every client this
 * module instance hooks reports into one shared state. custom builds the pair of hooks, inject
 * attaches them to a builder, and asmBuild decides from the builder's current factory and
 * interceptors whether to call inject. install only does work in debug mode, where it registers a
 * cache and two buttons in the debug view.
 */
package com.dalveren.apm.okhttp3

import sdk.ApmSdk
import app.cache.BoundedCache
import app.cache.DebugViewHolder
import com.dalveren.android.spear.SpearImpl
import com.dalveren.apm.base.api.okhttp.OkHttpApi
import debugui.ButtonItem
import net.dalvimex.JsonResponseCodeParser
import app.module.ModuleInstaller
import app.module.TaskFactory
import app.netevent.NetEventListenerFactory
import app.dalnevia.ErrorCodeResolver
import app.dalnevia.UrlParamSplitter
import net.syrovel.NetProcessInterceptor
import net.syrovel.NetProcessManager
import nettask.OkHttpTaskFactory
import network.OkHttpHooks
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient

@SpearImpl
class OkHttpModule : OkHttpApi, ModuleInstaller {

    override fun taskFactory(): TaskFactory = OkHttpTaskFactory()

    /**
     * Created once per module instance and passed to every interceptor and listener factory built
     * below.
     */
    private val process = NetProcessManager()

    /**
     * Gives the first NetProcessInterceptor in the list, or null when there is none or the list is
     * empty.
     */
    private fun getNetProcessInterceptor(interceptors: List<Interceptor>) =
        interceptors.firstOrNull {
            it is NetProcessInterceptor
        }

    /**
     * A null factory also counts as needing a factory, because null is not a
     * NetEventListenerFactory.
     */
    private fun needSetFactory(eventListenerFactory: EventListener.Factory?): Boolean {
            return eventListenerFactory !is NetEventListenerFactory
        }

    private fun processInterceptor(retCodeParser: ErrorCodeResolver?): Interceptor {
        return NetProcessInterceptor(
            process,
            retCodeParser ?: JsonResponseCodeParser()
        )
    }

    private fun eventFactory(
        urlSplitter: UrlParamSplitter?,
        eventListenerFactory: EventListener.Factory?
    ): EventListener.Factory {
        // The caller's factory goes in next to the shared process instead of being dropped.
        return NetEventListenerFactory(process, urlSplitter, eventListenerFactory)
    }

    override fun customGsonParser(codeKey: List<String>): JsonResponseCodeParser {
        return if (codeKey != null) {
            JsonResponseCodeParser(codeKey)
        } else {
            JsonResponseCodeParser()
        }
    }

    override fun custom(
        retCodeParser: ErrorCodeResolver?,
        urlSplitter: UrlParamSplitter?,
        eventListenerFactory: EventListener.Factory?
    ): OkHttpHooks {
        return OkHttpHooks(
            eventFactory(urlSplitter, eventListenerFactory),
            processInterceptor(retCodeParser)
        )
    }

    override fun inject(
        builder: OkHttpClient.Builder,
        retCodeParser: ErrorCodeResolver?,
        urlSplitter: UrlParamSplitter?,
        eventListenerFactory: EventListener.Factory?
    ): OkHttpClient.Builder {
        // Each call builds new hooks, but they all report into the same process.
        val hook = custom(retCodeParser, urlSplitter, eventListenerFactory)
        // OkHttp keeps only one event listener factory, so any factory already set on the builder
        // is replaced.
        builder.eventListenerFactory(hook.eventListenerFactory)
        builder.addInterceptor(hook.interceptor)
        return builder
    }

    // Hooks a builder unless it already uses our factory; an already added
    // process interceptor is removed from the list instead of injecting again.
    override fun asmBuild(
        builder: OkHttpClient.Builder,
        eventListenerFactory: EventListener.Factory,
        interceptors: List<Interceptor>
    ): OkHttpClient.Builder {
        if (needSetFactory(eventListenerFactory)) {
            val existingInterceptor = getNetProcessInterceptor(interceptors!!)
            if (existingInterceptor != null) {
                // The interceptor is only removed when the list is an ArrayList; any other list
                // type is left as it is.
                if (interceptors is ArrayList) {
                    interceptors.remove(existingInterceptor)
                }
            } else {
                // The other two parameters are left out, so their declared defaults apply.
                inject(builder, eventListenerFactory = eventListenerFactory)
            }
        }
        return builder
    }

    override fun install() {
        if (ApmSdk.isDebugEnabled()) {
            val debugViewApi = DebugViewHolder.debugViewApi
            // The cache is stored under the key okhttp.
            debugViewApi.saveCache("okhttp", BoundedCache<Any>())

            // Adds a history button and an error button, and both use the same debug view API.
            debugViewApi.updateButtons(
                arrayListOf(
                    ButtonItem("http history", NetHistoryClickListener(debugViewApi)),
                    ButtonItem("http error", NetLogClickListener(debugViewApi))
                )
            )
        }
    }
}
