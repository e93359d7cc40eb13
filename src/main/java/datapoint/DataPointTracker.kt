package datapoint

/**
 * The tracker of the data point channel (type 4).
 */
interface DataPointTracker
