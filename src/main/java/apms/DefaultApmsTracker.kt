package apms

/**
 * The APMS tracker the tracker factory hands out.
 */
class DefaultApmsTracker : ApmsTracker
