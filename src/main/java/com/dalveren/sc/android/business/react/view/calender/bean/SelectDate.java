/*
 * Carries one chosen date in milliseconds with a flag that tells whether it marks the end of a
 * range rather than the start.
 */
package com.dalveren.sc.android.business.react.view.calender.bean;

public class SelectDate {

    private long selectMillisecond;

    private boolean isEnd;

    public long getSelectMillisecond() {
        return selectMillisecond;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        this.isEnd = end;
    }

    public void setSelectMillisecond(long selectMillisecond) {
        this.selectMillisecond = selectMillisecond;
    }

}
