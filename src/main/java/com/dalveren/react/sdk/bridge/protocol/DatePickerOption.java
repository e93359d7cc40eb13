package com.dalveren.react.sdk.bridge.protocol;

/**
 * The options a React page gives a date picker: the first and last day that can be picked. Like
 * its subclasses' fields, the JSON holds seconds; the getters return milliseconds, and an unset
 * bound (-1) gives -1000.
 */
public class DatePickerOption {

    private static final long THOUSAND = 1000L;

    private long minDate = -1L;
    private long maxDate = -1L;

    public long getMinDate() {
        return minDate * THOUSAND;
    }

    public long getMaxDate() {
        return maxDate * THOUSAND;
    }
}
