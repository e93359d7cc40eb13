/*
 * Times the lifecycle stages of a page (instance creation, create, start, resume) and reports them
 * as a performance event. Each record method stamps the current wall-clock time into its stage
 * field and pulls startTime back to the earliest stamp seen so far. On report, addTimeData turns
 * the stamps into a total cost and per-stage costs in the data map before the base class hands the
 * event to the tracker. Afterwards startTime is set to -1, which needRecycle detects so the caller
 * can reset the event with recycle and reuse it. The stamps also travel across a Parcel after the
 * base fields.
 */
package app.perf;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

public class PageEvent extends PerfEvent {

    /**
     * 30000 ms; a total above this is reported as -1 under "cost", while "real_cost" always keeps
     * the raw value.
     */
    public static final long MAX_COST_MILLIS = TimeUnit.SECONDS.toMillis(30);

    private boolean isFirstStart;
    private String pageName;

    /**
     * 各阶段中最早的开始时间，上报后置为 -1
     */
    public transient long startTime;
    /**
     * Each stage field holds a System.currentTimeMillis stamp, or 0 when not recorded since
     * construction or recycle; being transient, Gson leaves them out of the JSON, so they only
     * travel through writeToParcel.
     */
    public transient long newInstanceTime;
    public transient long beginCreateTime;
    public transient long endCreateTime;
    public transient long beginStartTime;
    public transient long endStartTime;
    public transient long beginResumeTime;
    public transient long endResumeTime;

    public PageEvent(int dataType, String pageName, boolean isFirst) {
        super(dataType);
        this.pageName = pageName;
        this.isFirstStart = isFirst;
    }

    /**
     * 普通记录的耗时，添加到data项中
     */
    public final void addTimeData() {
        operation("time");
        addData("is_first_time", isFirstStart);
        addData("page_name", pageName);
        // 总耗时
        long cost = endResumeTime - startTime;
        // Example: startTime 1000 and endResumeTime 41000 give cost 40000, above the limit, so
        // "cost" is -1 and "real_cost" is 40000. If endResumeTime was never recorded it is 0 and
        // the cost comes out negative.
        addData("cost", cost > MAX_COST_MILLIS ? -1L : cost);
        addData("real_cost", cost);

        // The create stage is measured from beginCreateTime, falling back to newInstanceTime and
        // then to startTime when earlier stamps are 0.
        long createStartTime = beginCreateTime > 0 ? beginCreateTime : newInstanceTime > 0 ? newInstanceTime : startTime;
        // 各个阶段耗时
        addData("on_create_cost", endCreateTime - createStartTime);
        // Missing begin stamps fall back to the previous stage's end: endCreateTime 1200,
        // beginStartTime 0 and endStartTime 1250 give an on_start_cost of 50.
        addData("on_start_cost", endStartTime - (beginStartTime > 0 ? beginStartTime : endCreateTime));
        addData("on_resume_cost", endResumeTime - (beginResumeTime > 0 ? beginResumeTime : endStartTime));

    }

    public void recordBegin() {
        // Only sets startTime when it is unset or marked reported (-1), so an earlier stamp is
        // never moved later.
        if (startTime <= 0)
            startTime = System.currentTimeMillis();
    }

    public void recordBeginCreate() {
        final long currentTimeMillis = System.currentTimeMillis();
        beginCreateTime = currentTimeMillis;
        // The same rule appears in every record method: startTime stays the earliest stamp, and a
        // -1 left by markReported is replaced, restarting timing.
        if (startTime <= 0 || startTime > currentTimeMillis)
            startTime = currentTimeMillis;
    }

    public void recordBeginResume() {
        final long currentTimeMillis = System.currentTimeMillis();
        beginResumeTime = currentTimeMillis;
        if (startTime <= 0 || startTime > currentTimeMillis)
            startTime = currentTimeMillis;
    }

    public void recordBeginStart() {
        final long currentTimeMillis = System.currentTimeMillis();
        beginStartTime = currentTimeMillis;
        if (startTime <= 0 || startTime > currentTimeMillis)
            startTime = currentTimeMillis;
    }

    public void recordEndCreate() {
        final long currentTimeMillis = System.currentTimeMillis();
        endCreateTime = currentTimeMillis;
        if (startTime <= 0 || startTime > currentTimeMillis)
            startTime = currentTimeMillis;
    }

    public void recordEndResume() {
        final long currentTimeMillis = System.currentTimeMillis();
        endResumeTime = currentTimeMillis;
        if (startTime <= 0 || startTime > currentTimeMillis)
            startTime = currentTimeMillis;
    }

    public void recordEndStart() {
        final long currentTimeMillis = System.currentTimeMillis();
        endStartTime = currentTimeMillis;
        if (startTime <= 0 || startTime > currentTimeMillis)
            startTime = currentTimeMillis;
    }

    public void recordNewInstance() {
        final long currentTimeMillis = System.currentTimeMillis();
        newInstanceTime = currentTimeMillis;
        if (startTime <= 0 || startTime > currentTimeMillis)
            startTime = currentTimeMillis;
    }

    public void recycle() {
        recycle(null);
    }

    @Override
    public void report() {
        addTimeData();
        super.report();
        // Runs after the report so the -1 marker is set only once the data has been handed over.
        markReported();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, after the base
        // class's own fields.
        super.writeToParcel(dest, flags);
        dest.writeString(pageName);
        dest.writeInt(isFirstStart ? 1 : 0);
        dest.writeLong(startTime);
        dest.writeLong(newInstanceTime);
        dest.writeLong(beginCreateTime);
        dest.writeLong(endCreateTime);
        dest.writeLong(beginStartTime);
        dest.writeLong(endStartTime);
        dest.writeLong(beginResumeTime);
        dest.writeLong(endResumeTime);
    }

    public void recycle(String newPageName) {
        if (!TextUtils.isEmpty(newPageName))
            this.pageName = newPageName;
        // A reused event is never treated as a first start.
        isFirstStart = false;
        // Resetting startTime to 0 also clears the -1 marker, so needRecycle returns false again.
        startTime = newInstanceTime = beginCreateTime = endCreateTime = beginStartTime = endStartTime = beginResumeTime = endResumeTime = 0L;
    }

    public PageEvent(Parcel in) {
        // The base constructor consumes dataType and data first, mirroring super.writeToParcel.
        super(in);
        this.pageName = in.readString();
        this.isFirstStart = in.readInt() == 1;
        this.startTime = in.readLong();
        this.newInstanceTime = in.readLong();
        this.beginCreateTime = in.readLong();
        this.endCreateTime = in.readLong();
        this.beginStartTime = in.readLong();
        this.endStartTime = in.readLong();
        this.beginResumeTime = in.readLong();
        this.endResumeTime = in.readLong();
    }

    public static final Parcelable.Creator<PageEvent> CREATOR = new Parcelable.Creator<PageEvent>() {
        @Override
        public PageEvent createFromParcel(Parcel source) {
            return new PageEvent(source);
        }

        @Override
        public PageEvent[] newArray(int size) {
            return new PageEvent[size];
        }
    };

    @Override
    public void report(String appId) {
        addTimeData();
        super.report(appId);
        markReported();
    }

    public final void markReported() {
        // -1 is the marker needRecycle checks; any record call replaces it because it is not
        // positive.
        startTime = -1;
    }

    public boolean needRecycle() {
        return startTime == -1;
    }
}
