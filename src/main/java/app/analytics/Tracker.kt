package app.analytics

import analytics.RealtimeTracker

/**
 * A realtime tracker whose calls all have default implementations.
 */
interface Tracker : RealtimeTracker
