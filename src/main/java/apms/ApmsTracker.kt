package apms

/**
 * The tracker of the APMS channel (type 5).
 */
interface ApmsTracker
