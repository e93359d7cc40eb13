/*
 * Writes offline-resource and offline-package lifecycle events to the log. register() attaches one
 * load listener to OfflineWebResourceManager and one package listener to OfflinePackageManager.
 * Each callback only formats its URL, EventMeta, phase or response into a log line under TAG.
 * Nothing is ever unregistered, so each call to register() adds another pair of listeners and
 * doubles the output.
 */
package app.filter

import app.offline2.toOfflineTag
import app.pkg.interceptor.OfflinePackageManager
import app.pkg.interceptor.PackageEventListener
import app.pkg.interceptor.PackageResponse
import com.dalveren.sc.offline.pkg.PkgPhaseCode
import logcore.Logger2
import offline.webresource.OfflineWebResourceManager
import request.LoadEventListener
import request.OfflineError

class DebugLogger {

    companion object {
        var enabled = true
        var TAG = "DebugLogger".toOfflineTag()
    }


    fun register() {
        // The flag is read only here, so setting it to false after register() has run does not
        // remove listeners that are already attached.
        if (!enabled) return
        OfflineWebResourceManager.addLoadEventListener(object : LoadEventListener {

            override
            fun onLoadStart(url: String?, eventMeta: EventMeta) {
                Logger2.info(TAG, "res load onStart: $url")
            }

            override
            fun onLoadSuccess(url: String?, eventMeta: EventMeta, loadResult: OfflineError) {
                Logger2.info(TAG, "onHit: $url")
            }

            override
            fun onLoadError(url: String?, eventMeta: EventMeta, loadResult: OfflineError) {
                Logger2.info(TAG, "onDismiss:$eventMeta,  $url, reason: $loadResult")
            }

        })
        OfflinePackageManager.addEventListener(object : PackageEventListener {
            override
            fun onStart(eventMeta: EventMeta) {
                Logger2.debug(TAG, "pkg $eventMeta start")
            }

            override
            fun onPhase(phaseCode: PkgPhaseCode, eventMeta: EventMeta) {
                Logger2.debug(TAG, "pkg $eventMeta in progress: ${phaseCode.name}")
            }

            override
            fun onResponse(response: PackageResponse, eventMeta: EventMeta) {
                Logger2.debug(TAG, "pkg $eventMeta end for $response")
            }
        })
    }
}
