/*
 * Holds a picked calendar range as a start and an end in milliseconds. The accessors are plain and
 * do not check that the start comes before the end.
 */
package com.dalveren.sc.android.business.react.view.calender.bean;

public class CalendarPickerResult {


    private long startTimeMillisecond;

    private long endTimeMillisecond;

    public long getEndTimeMillisecond() {
        return endTimeMillisecond;
    }

    public long getStartTimeMillisecond() {
        return startTimeMillisecond;
    }

    public void setEndTimeMillisecond(long endTimeMillisecond) {
        this.endTimeMillisecond = endTimeMillisecond;
    }

    public void setStartTimeMillisecond(long startTimeMillisecond) {
        this.startTimeMillisecond = startTimeMillisecond;
    }

}
