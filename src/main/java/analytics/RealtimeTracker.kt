package analytics

/**
 * The tracker of the realtime channel (type 7).
 */
interface RealtimeTracker
