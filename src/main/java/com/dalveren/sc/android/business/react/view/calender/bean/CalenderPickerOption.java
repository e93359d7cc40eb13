/*
 * Adds a default selected range and a scroll target to the bridge's date picker options. Each
 * value is stored as given and multiplied by 1000 when read, so the setters take seconds and the
 * getters return milliseconds.
 */
package com.dalveren.sc.android.business.react.view.calender.bean;

import com.dalveren.react.sdk.bridge.protocol.DatePickerOption;

public class CalenderPickerOption extends DatePickerOption {

    private static final long THOUSAND = 1000L;

    /**
     * Each field starts at -1 when unset, so its getter then returns -1000, not -1. Example:
     * setting 5 reads back as 5000.
     */
    private long defaultSelectStartDate = -1L;
    private long defaultSelectEndDate = -1L;
    private long scrollToDate = -1L;

    /**
     * timestamp in milliseconds
     *
     * @return default selected end date
     */
    public long getDefaultSelectEndDate() {
        return defaultSelectEndDate * THOUSAND;
    }

    /**
     * timestamp in milliseconds
     *
     * @return default selected start date
     */
    public long getDefaultSelectStartDate() {
        return defaultSelectStartDate * THOUSAND;
    }

    /**
     * timestamp in milliseconds
     *
     * @return scroll to date
     */
    public long getScrollToDate() {
        return scrollToDate * THOUSAND;
    }

    public void setDefaultSelectEndDate(long defaultSelectEndDate) {
        this.defaultSelectEndDate = defaultSelectEndDate;
    }

    public void setDefaultSelectStartDate(long defaultSelectStartDate) {
        this.defaultSelectStartDate = defaultSelectStartDate;
    }

    public void setScrollToDate(long scrollToDate) {
        this.scrollToDate = scrollToDate;
    }
}
