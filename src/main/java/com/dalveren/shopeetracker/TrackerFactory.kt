/*
 * Holds one shared instance of each tracker interface, created when the object is first used, and
 * @JvmStatic gives Java callers static getters. The realtime tracker is wired to NoopTracker.
 */
package com.dalveren.shopeetracker

import app.analytics.NoopTracker
import analytics.RealtimeTracker
import apms.ApmsTracker
import apms.DefaultApmsTracker
import datapoint.DataPointTracker
import datapoint.DefaultDataPointTracker
import app.logsync.LogDataListener
import app.logsync.LogDataSyncer
import tracking5.DefaultEventReporter
import tracking5.EventReporter

object TrackerFactory {

    @JvmStatic
    val dataPoint: DataPointTracker = DefaultDataPointTracker()

    @JvmStatic
    val performance: LogDataListener = LogDataSyncer()

    @JvmStatic
    val apmsTracker: ApmsTracker = DefaultApmsTracker()

    @JvmStatic
    val ubtTracker: EventReporter = DefaultEventReporter()
    @JvmStatic
    val realtimeTracker: RealtimeTracker = NoopTracker()
}
