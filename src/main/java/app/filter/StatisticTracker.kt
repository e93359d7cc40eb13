/*
 * Turns offline-package and offline-resource events into monitoring reports sent through
 * Monitor2.reportSlaEvent. registerListeners subscribes to the resource manager's load events and
 * to the package manager's phase and response events. Package events are routed by the "requestId"
 * entry in the event's extra map to a PkgPhaseStat held in trackers, which records start times and
 * reports download and unzip durations. A tracker is created on a request's first event and
 * removed once its response arrives. Resource hits must pass the statConfig block and allow lists
 * before being reported, and the companion object sends standalone version, upgrade, storage and
 * SLA reports.
 */
package app.filter

import android.text.TextUtils
import app.monitor3.MonitorReport
import app.offline2.NetworkChecker
import app.offline2.toOfflineTag
import app.pkg.interceptor.OfflinePackageManager
import app.pkg.interceptor.PackageEventListener
import app.pkg.interceptor.PackageResponse
import com.dalveren.sc.offline.pkg.PkgPhaseCode
import logcore.Logger2
import monitor.Monitor2
import offline.webresource.OfflineWebResourceManager
import request.LoadEventListener
import request.OfflineError

class StatisticTracker {
    /**
     * Keyed by request id. Entries are added by onPkgProgress or onPkgEnd and removed only by
     * onPkgEnd.
     */
    val trackers = HashMap<String, PkgPhaseStat>()
    /**
     * Supplies the URL prefix lists that isUrlAllowed reads on each resource-hit report, so
     * replacing it affects the next report.
     */
    var statConfig = ContentFilterConfig()

    /**
     * Inner class, so its reportDuration calls go to the enclosing tracker. Both start times stay
     * -1 until the matching start phase is seen.
     */
    inner class PkgPhaseStat internal constructor(val requestId: String) {
        var downloadStartTime: Long = -1
        var unzipStartTime: Long = -1

        internal fun onProgress(phaseCode: PkgPhaseCode, eventMeta: EventMeta) {
            Logger2.debug("StatisticTracker".toOfflineTag(), "PkgPhaseStat:notifyOnProgress $requestId")
            // Start phases only stamp the time. Success phases report code 0 with the elapsed
            // milliseconds, e.g. a start at 1000 and a success at 3500 report 2500.
            if (PkgPhaseCode.NET_DOWNLOAD_START == phaseCode) {
                downloadStartTime = System.currentTimeMillis()
            } else if (PkgPhaseCode.NET_DOWNLOAD_SUCCESS == phaseCode) {
                // Without a recorded download start, the duration would be the whole clock value,
                // so this case is logged instead of reported.
                if (downloadStartTime.toInt() != -1) {
                    val duration = System.currentTimeMillis() - downloadStartTime
                    reportDuration("/custom/api/common/offline_pkg/download", 0, duration.toInt(), eventMeta)
                } else {
                    Logger2.error("StatisticTracker", "error: downloadStart is initial value -1")
                }
            } else if (PkgPhaseCode.UNZIP_START == phaseCode) unzipStartTime = System.currentTimeMillis() else if (PkgPhaseCode.UNZIP_SUCCESS == phaseCode) {
                val duration = System.currentTimeMillis() - unzipStartTime
                reportDuration("/custom/api/common/offline_pkg/unzip", 0, duration.toInt(), eventMeta)
            }
        }

        internal fun onEnd(response: PackageResponse, eventMeta: EventMeta) {
            Logger2.debug("StatisticTracker".toOfflineTag(), "PkgPhaseStat:notifyOnEnd $requestId")
            // Only the two failure phases are reported here, with code -1 and the time since the
            // matching start. Any other response phase sends nothing.
            if (PkgPhaseCode.NET_DOWNLOAD_FAILED == response.phaseCode) {
                val duration = System.currentTimeMillis() - downloadStartTime
                reportDuration("/custom/api/common/offline_pkg/download", -1, duration.toInt(), eventMeta)
            } else if (PkgPhaseCode.UNZIP_FAILED == response.phaseCode) {
                val duration = System.currentTimeMillis() - unzipStartTime
                reportDuration("/custom/api/common/offline_pkg/unzip", -1, duration.toInt(), eventMeta)
            }
        }

    }

    // urls starting with a block-listed prefix are not reported
    private fun isUrlAllowed(url: String?): Boolean {
        // The block list is checked first and overrides the allow list. With blockList ["/a/b"]
        // and allowList ["/a"], "/a/b/c" is rejected and "/a/x" is accepted. "/z" is rejected
        // because an allow list exists and none of its prefixes match.
        val blockList = statConfig.blockList
        if (blockList != null) {
            for (prefix in blockList) {
                if (url != null && url.startsWith(prefix)) return false
            }
        }
        val allowList = statConfig.allowList
        if (allowList != null) {
            for (prefix in allowList) {
                if (url != null && url.startsWith(prefix)) {
                    return true
                }
            }
            // A non-null allow list with no matching prefix rejects the URL, so a null URL is
            // rejected here too.
            return false
        }

        // With no allow list, any URL that matches no block-list prefix is reported, including a null URL.
        return true
    }


    /**
     * Events that arrive before this call are not tracked. Load starts and package starts are
     * ignored.
     */
    fun registerListeners() {
        OfflineWebResourceManager.addLoadEventListener(object : LoadEventListener {
            override
            fun onLoadStart(url: String?, eventMeta: EventMeta) {
            }

            override
            fun onLoadSuccess(url: String?, eventMeta: EventMeta, loadResult: OfflineError) {
                // Success and error both go to the resource_hit report and differ only by code 0
                // or -1.
                reportResourceHit("/custom/api/common/offline_pkg/resource_hit", 0, eventMeta, url, loadResult)
            }

            override
            fun onLoadError(url: String?, eventMeta: EventMeta, loadResult: OfflineError) {
                reportResourceHit("/custom/api/common/offline_pkg/resource_hit", -1, eventMeta, url, loadResult)
            }

        })
        OfflinePackageManager.addEventListener(object : PackageEventListener {
            override
            fun onStart(eventMeta: EventMeta) {}
            override
            fun onResponse(response: PackageResponse, eventMeta: EventMeta) {
                onPkgEnd(response, eventMeta)
            }

            override
            fun onPhase(phaseCode: PkgPhaseCode, eventMeta: EventMeta) {
                onPkgProgress(phaseCode, eventMeta)
            }
        })
    }


    fun onPkgEnd(response: PackageResponse, eventMeta: EventMeta) {
        // Events without a "requestId" extra are dropped, because trackers cannot be keyed without
        // one.
        val requestId = eventMeta.extra?.get("requestId") ?: return
        // Creating the tracker here lets a failure be reported even if no phase event came first,
        // though its start time is then -1.
        if (trackers[requestId] == null) {
            trackers[requestId] = PkgPhaseStat(requestId)
        }
        val stat = trackers[requestId]
        stat?.onEnd(response, eventMeta)
        // Removing the entry after the end limits trackers to requests still in progress. A later
        // phase with the same id starts a fresh tracker.
        trackers.remove(requestId)
        Logger2.debug("StatisticTracker".toOfflineTag(), "notifyEnd: $requestId, $response")
    }


    fun onPkgProgress(phaseCode: PkgPhaseCode, eventMeta: EventMeta) {
        val requestId: String = eventMeta.extra?.get("requestId") ?: return
        // The first phase event of a request creates its tracker, which then keeps start times
        // across later phase events.
        if (trackers[requestId] == null) trackers[requestId] = PkgPhaseStat(requestId)
        val stat = trackers[requestId]
        stat?.onProgress(phaseCode, eventMeta)

        Logger2.debug("StatisticTracker".toOfflineTag(), "notifyOnProgress: $requestId, $phaseCode")
    }



    /**
     * Builds one report. appId, appVersion and moduleId are added only when they are non-null.
     */
    fun reportDuration(name: String, resultCode: Int, duration: Int, eventMeta: EventMeta) {
        val builder = MonitorReport.builder()
        builder.setReportName(name)
        builder.setCode(resultCode)
        builder.setDuration(duration)
        if (eventMeta.appId != null) builder.addString("appId", eventMeta.appId)
        if (eventMeta.appVersion != null) builder.addString("appVersion", eventMeta.appVersion)
        if (eventMeta.moduleId != null) builder.addString("moduleId", eventMeta.moduleId)
        val report = builder.build()
        Monitor2.getInstance().reportSlaEvent(report)
    }

    fun reportResourceHit(name: String, resultCode: Int, eventMeta: EventMeta, url: String?, loadResult: OfflineError?) {
        // URLs that fail the filter are only logged, never reported.
        if (!isUrlAllowed(url)) {
            Logger2.debug("StatisticTracker", "remote config not allowed report: $url")
            return
        }

        val builder = MonitorReport.builder()
        builder.setReportName(name)
        builder.setCode(resultCode)
        if (eventMeta.appId != null) {
            builder.addString("appId", eventMeta.appId)
        }
        if (eventMeta.appVersion != null) {
            builder.addString("appVersion", eventMeta.appVersion)
        }
        if (eventMeta.moduleId != null) {
            builder.addString("moduleId", eventMeta.moduleId)
        }
        // The reason is the name of the load result's code.
        loadResult?.let {
            builder.addString("reason", it.code.name)
        }
        url?.let {
            builder.addString("url", it)
        }
        // When an extra map exists, lastOfflineVersion is always added, as an empty string if the
        // map lacks that key.
        eventMeta.extra?.let {
            builder.addString("lastOfflineVersion", it.get("lastOfflineVersion")?: "")
        }
        val report = builder.build()
        Monitor2.getInstance().reportSlaEvent(report)
    }

    companion object {
        /**
         * reportSla sends only paths listed here.
         */
        val slaPaths = arrayListOf("/mgmt/api/h5_offline/get_version")

        fun reportVersion(version: String, appId: String?) {
            // Only NumberFormatException is caught, so other exceptions from building or sending
            // the report propagate.
            try {
                val builder = MonitorReport.builder()
                builder.setReportName("/custom/api/common/offline_pkg/version")
                builder.setCode(0)
                builder.addString("appVersion", version)
                if (appId != null) {
                    builder.addString("appId", appId)
                }
                val report = builder.build()
                Monitor2.getInstance().reportSlaEvent(report)
            } catch (e: NumberFormatException) {
                Logger2.error("StatisticTracker".toOfflineTag(), "statistic error: $e")
            }
        }

        fun reportUpgradeAll(version: String?, appId: String?, resultCode: Int, duration: Int, from: String?) {
            try {
                val builder = MonitorReport.builder()
                builder.setReportName("/custom/api/common/offline_pkg/upgrade_all")
                builder.setCode(resultCode)
                builder.setDuration(duration)
                if (appId != null) {
                    builder.addString("appId", appId)
                }
                if (version != null) {
                    builder.addString("appVersion", version)
                }
                if (from != null) {
                    builder.addString("from", from)
                }
                val report = builder.build()
                Monitor2.getInstance().reportSlaEvent(report)
            } catch (e: NumberFormatException) {
                Logger2.error("StatisticTracker".toOfflineTag(), "statistic error: $e")
            }
        }

        /**
         * The storage size in kilobytes is carried in the report's duration field.
         */
        fun reportStorage(appId: String?, sizeKb: Int) {
            val builder = MonitorReport.builder()
            builder.setReportName("/custom/api/common/offline_pkg/storage")
            builder.setCode(0)
            builder.setDuration(sizeKb)
            if (appId != null) {
                builder.addString("appId", appId)
            }
            val report = builder.build()
            Monitor2.getInstance().reportSlaEvent(report)
        }

        fun reportSla(path: String, httpCode: Int, duration: Long, bizCode: Int, backendDuration: Long, requestId: String?, sceneId: String?) {
            // Nothing is reported while the device has no network connection, or for paths outside
            // slaPaths.
            if (!NetworkChecker.isNetworkConnected(OfflineWebResourceManager.context)) {
                return
            }
            if (!slaPaths.contains(path)) {
                return
            }
            Logger2.debug(
                    "sca_monitor",
                "reportSLAEvent, path: " + path + ", biz code: " + bizCode + ", http code: " + httpCode +
                        ", duration: " + duration + ", backend duration: " + backendDuration + ", request id: " + requestId)

            // Both durations are narrowed from Long to Int.
            val builder = MonitorReport.builder()
            builder.setReportName(path)
                .setCode(bizCode)
                .setBizCode(httpCode)
                .setDuration(duration.toInt())
                .setBackendDuration(backendDuration.toInt())
            // Request id and scene id are attached only when they are non-null and non-empty,
            // which the !! operator relies on.
            if (!TextUtils.isEmpty(requestId)) {
                builder.setRequestId(requestId!!)
            }
            if (!TextUtils.isEmpty(sceneId)) {
                builder.addString("x-scene-id", sceneId!!)
            }
            val report = builder.build()
            Monitor2.getInstance().reportSlaEvent(report)
        }
    }
}
