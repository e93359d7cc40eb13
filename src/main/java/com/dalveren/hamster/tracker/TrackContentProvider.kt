/*
 * Takes tracking requests as ContentProvider insert calls and forwards them to GlobalTrackerApi.
 * insert matches the URI against a lazily built UriMatcher and sends each path to one handler.
 * JSON events are read from key.track_event and parsed with the shared Gson, while raw bytes from
 * key.track_event_bytes are passed through unparsed. Flush and clear are forwarded directly. Any
 * exception is logged rather than thrown, and insert always returns null.
 */
package com.dalveren.hamster.tracker

import android.content.ContentValues
import android.content.UriMatcher
import android.net.Uri
import api.GlobalTrackerApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import app.device.DeviceInfo
import event.model.AlbeDorInfo
import event.model.TrackEvent
import app.gson.GsonExtension
import app.gson.GsonHolder
import provider.BaseContentProvider
import util.LazyFactory

class TrackContentProvider : BaseContentProvider() {
    private fun handlePerfEvent(values: ContentValues?) {
        val eventJson = values?.getAsString("key.track_event")
        if (ApmLog.level >= ApmLogState.DEBUG.value) {
            ApmLog.debug(
                "hamster_track",
                "provider received track perf event request$eventJson"
            )
        }
        // A null or empty payload returns quietly, with no parse attempt.
        if (eventJson.isNullOrEmpty()) {
            return
        }
        val gson: Gson = GsonHolder.gson
        // The anonymous TypeToken subclass captures TrackEvent as a reflective Type for Gson.
        val type = object : TypeToken<TrackEvent>() {}.type
        // ?.run skips tracking when fromJson returns null.
        GsonExtension.fromJson<TrackEvent>(gson, eventJson, type)?.run {
            GlobalTrackerApi.instance.trackEvent(this)
        }
    }

    private fun handleUserEvent(values: ContentValues?) {
        val eventJson = values?.getAsString("key.track_event")
        if (ApmLog.level >= ApmLogState.DEBUG.value) {
            ApmLog.debug(
                "hamster_track",
                "provider received track user event request$eventJson"
            )
        }

        if (eventJson.isNullOrEmpty()) {
            return
        }
        val gson: Gson = GsonHolder.gson
        val type = object : TypeToken<AlbeDorInfo>() {}.type
        GsonExtension.fromJson<AlbeDorInfo>(gson, eventJson, type)?.run {
            GlobalTrackerApi.instance.trackPage(this)
        }
    }

    private fun handleApmPbEvent(values: ContentValues?) {
        val pbBytes = values?.getAsByteArray("key.track_event_bytes")
        if (ApmLog.level >= ApmLogState.DEBUG.value) {
            ApmLog.debug("hamster_track", "provider received apm pb event request")
        }
        // Absent bytes are ignored; this path does no JSON parsing.
        pbBytes?.run {
            GlobalTrackerApi.instance.trackRawData(this)
        }
    }

    private fun handleFlush(values: ContentValues?) {
        ApmLog.info("hamster_track", "begin flush task")
        val isForeground =
            values?.getAsBoolean("key.is_foreground") ?: false
        GlobalTrackerApi.instance.flush(isForeground)
    }

    private fun handleClear() {
        GlobalTrackerApi.instance.clear()
    }

    /**
     * Returning true reports a successful start; all setup is deferred to the lazy companion
     * values.
     */
    override fun onCreate(): Boolean {
        return true
    }

    // Dispatches each request by the path of its URI
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        try {
            // Codes 2 to 6 match the addURI registrations below; an unregistered path yields
            // NO_MATCH (-1) and falls to else, which only logs.
            when (uriMatcher.match(uri)) {
                2 -> handleUserEvent(values)
                3 -> handlePerfEvent(values)
                4 -> handleApmPbEvent(values)
                5 -> handleFlush(values)
                6 -> handleClear()
                else -> ApmLog.errorWithThrowable(
                    "hamster_track",
                    UnsupportedOperationException("Not yet implemented")
                )
            }
        } catch (e: Exception) {
            ApmLog.errorWithThrowable("hamster_track", e)
        }
        return null
    }

    companion object {
        /**
         * Built on first use from the host package name, so GlobalTrackerApi.context must be
         * available before the first insert; for package com.example.app this gives
         * com.example.app.TrackContentProvider.
         */
        private val authority: String by LazyFactory.create {
            DeviceInfo.getPackageName(GlobalTrackerApi.context) +
                ".TrackContentProvider"
        }

        private val uriMatcher: UriMatcher by LazyFactory.create {
            val matcher = UriMatcher(UriMatcher.NO_MATCH)
            // These codes are the values insert switches on, so a new path also needs a matching
            // case there.
            matcher.addURI(authority, "/track/user", 2)
            matcher.addURI(authority, "/track/perf", 3)
            matcher.addURI(authority, "/track/apmpb", 4)
            matcher.addURI(authority, "/flush", 5)
            matcher.addURI(authority, "/clear", 6)
            matcher
        }
    }
}
