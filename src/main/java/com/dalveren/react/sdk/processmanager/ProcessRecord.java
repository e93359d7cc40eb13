/*
 * Holds the state of one process: its pool id, process name, start state, the app bound to it, a
 * priority, and flags for preload and for being a pinned (specified) process. A record is in use
 * exactly when it holds an app, and reset turns it back into a free, not-started slot. It is
 * Parcelable so it can cross process boundaries, and the Parcel constructor must read fields in
 * the order that writeToParcel writes them.
 */
package com.dalveren.react.sdk.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

public class ProcessRecord implements Parcelable {
    public static final int NOT_START = 0;
    public static final int STARTED = 1;
    /**
     * Rebuilds records from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<ProcessRecord> CREATOR = new Parcelable.Creator<ProcessRecord>() {
        @Override
        public ProcessRecord createFromParcel(Parcel source) {
            return new ProcessRecord(source);
        }

        @Override
        public ProcessRecord[] newArray(int size) {
            return new ProcessRecord[size];
        }
    };
    /**
     * 进程是否已经预加载
     */
    private boolean isPreLoad;
    private String processName;
    private int id;
    private int state;
    private AppRecord app;
    private int priority;
    private boolean isSpecified;

    /**
     * An id of -1 marks a record outside the pool. ProcessManagerService gives pool slots their
     * ids with setId, and pinned records keep -1.
     */
    public ProcessRecord() {
        id = -1;
        state = NOT_START;
    }

    public ProcessRecord(int id, int state, AppRecord app, int priority) {
        this.id = id;
        this.state = state;
        this.app = app;
        this.priority = priority;
    }

    /**
     * Reads fields in exactly the writeToParcel order: preload byte, name, id, state, app,
     * priority, specified byte. Changing one side without the other shifts every later field.
     */
    public ProcessRecord(Parcel in) {
        id = -1;
        state = NOT_START;
        this.isPreLoad = in.readByte() != 0;
        this.processName = in.readString();
        this.id = in.readInt();
        this.state = in.readInt();
        app = in.readParcelable(AppRecord.class.getClassLoader());
        this.priority = in.readInt();
        this.isSpecified = in.readByte() != 0;
    }

    public static ProcessRecord build() {
        return new ProcessRecord();
    }

    /**
     * Frees the record for another app; the id, process name and specified flag are kept.
     */
    public void reset() {
        state = NOT_START;
        app = null;
        priority = 0;
        isPreLoad = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a single byte, 1 for true, and is read back as true when
        // non-zero.
        dest.writeByte((byte) (this.isPreLoad ? 1 : 0));
        dest.writeString(processName);
        dest.writeInt(this.id);
        dest.writeInt(this.state);
        dest.writeParcelable(this.app, flags);
        dest.writeInt(this.priority);
        dest.writeByte((byte) (isSpecified ? 1 : 0));
    }

    public AppRecord getApp() {
        return app;
    }

    public int getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public String getProcessName() {
        return processName;
    }

    public int getState() {
        return state;
    }

    public boolean isPreLoad() {
        return isPreLoad;
    }

    public boolean isSpecifiedProcess() {
        return isSpecified;
    }

    public boolean isStarted() {
        return state == STARTED;
    }

    /**
     * A record counts as in use only while an app is assigned, whatever its state.
     */
    public boolean isUsing() {
        return app != null;
    }

    public ProcessRecord setApp(AppRecord app) {
        this.app = app;
        return this;
    }

    public ProcessRecord setId(int id) {
        this.id = id;
        return this;
    }

    public void setPreLoad(boolean isPreLoad) {
        this.isPreLoad = isPreLoad;
    }

    public ProcessRecord setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setSpecified(boolean specified) {
        isSpecified = specified;
    }

    public ProcessRecord setState(int state) {
        this.state = state;
        return this;
    }

    @Override
    public String toString() {
        return "ProcessRecord{"
                + "isPreLoad="
                + isPreLoad
                + ", processName='"
                + processName
                + '\''
                + ", id="
                + id
                + ", state="
                + state
                + ", app="
                + app
                + ", priority="
                + priority
                + ", isSpecified="
                + isSpecified
                + '}';
    }
}
