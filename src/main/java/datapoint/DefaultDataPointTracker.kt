package datapoint

/**
 * The data point tracker the tracker factory hands out.
 */
class DefaultDataPointTracker : DataPointTracker
