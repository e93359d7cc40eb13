package analytics

/**
 * An event for the realtime channel (type 7), stored as its JSON.
 */
open class RealtimeTrackingEvent
