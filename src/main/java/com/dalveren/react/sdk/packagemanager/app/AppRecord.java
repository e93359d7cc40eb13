/*
 * Describes one installed bundle by name, version and the page names listed in its manifest.json,
 * and carries it across processes as a Parcelable. Records come from AppRecordBuilder or from a
 * Parcel. Pages are filled only by readAppManifest, which reads the manifest under the storage
 * path for the current name and version, so the version must be set before the manifest is read.
 * Equality and hashing use only the name.
 */
package com.dalveren.react.sdk.packagemanager.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableList;
import com.dalveren.react.sdk.annotation.Hide;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.update.StorageUtil;
import com.dalveren.react.sdk.util.CollectionUtil;
import com.dalveren.react.sdk.util.FileUtils;
import com.dalveren.react.sdk.util.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * rn app  record
 */
public class AppRecord implements Parcelable {

    private static final String TAG = "AppRecord";

    private String name;
    private int version;
    /**
     * Final and changed in place; getPages hands out an immutable copy rather than this list.
     */
    private final List<String> pages = new ArrayList<>();

    /**
     * clear
     */
    private void clearPages() {
        pages.clear();
    }

    /**
     * add page name
     *
     * @param page page name
     */
    private void addPage(String page) {
        // Empty or null names are dropped, so a manifest entry of "" adds no page.
        if (!TextUtils.isEmpty(page)) {
            pages.add(page);
        }
    }

    /**
     * deep copy
     *
     * @return result
     */
    public AppRecord deepCopy() {
        AppRecord copy = new AppRecord();
        copy.name = this.name;
        copy.version = this.version;
        copy.pages.addAll(this.pages);

        return copy;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Records compare equal by name alone, so home v3 equals home v5; without a name it falls
        // back to identity.
        if (obj instanceof AppRecord && name != null) {
            return name.equals(((AppRecord) obj).name);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : super.hashCode();
    }

    /**
     * read manifest config
     *
     * @param forceClearPages force clear pages
     */
    public void readAppManifest(boolean forceClearPages) {
        // Invalid records are left untouched, including their pages, even when forceClearPages is
        // true.
        if (!isValid()) {
            return;
        }

        ReactLog.i(TAG, "readAppManifest: appRecord.name = " + getName() + ", appRecord.version = " + getVersion()
                + ", forceClearPages = " + forceClearPages);

        String manifest = FileUtils.readContent(StorageUtil.getStoragePath(getName(), getVersion())
                                                + File.separator
                                                + "manifest.json",
                                                "UTF-8");

        // Clearing happens after the read and whatever the manifest held, so a forced call that
        // gets empty manifest text leaves the record with no pages. Without clearing, new pages
        // are appended to the old ones.
        if (forceClearPages) {
            clearPages();
        }

        if (!TextUtils.isEmpty(manifest)) {
            AppManifest appManifest = GsonUtil.fromJson(manifest, AppManifest.class);
            if (null != appManifest && null != appManifest.getPages()) {

                for (String page : appManifest.getPages()) {
                    addPage(page);
                }
            }
        }
    }

    /**
     * Writes name, version and pages in the exact order the Parcel constructor reads them back;
     * changing one side alone breaks cross-process transfer.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.version);
        dest.writeStringList(this.pages);
    }

    private AppRecord() {
    }

    public AppRecord(Parcel in) {
        this.name = in.readString();
        this.version = in.readInt();

        // A null list from the Parcel is skipped, so pages stays an empty list.
        ArrayList<String> pageList = in.createStringArrayList();
        if (!CollectionUtil.isEmpty(pageList)) {
            this.pages.addAll(pageList);
        }
    }

    /**
     * create a builder
     *
     * @return builder
     */
    public static AppRecordBuilder builder() {
        return new AppRecordBuilder();
    }

    public static final Parcelable.Creator<AppRecord> CREATOR = new Parcelable.Creator<AppRecord>() {
        @Override
        public AppRecord createFromParcel(Parcel source) {
            return new AppRecord(source);
        }

        @Override
        public AppRecord[] newArray(int size) {
            return new AppRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public ImmutableList<String> getPages() {
        // Copies the current pages into a new ImmutableList on every call, so callers cannot
        // change the record through it.
        return ImmutableList.<String>builder().addAll(pages).build();
    }

    public int getVersion() {
        return version;
    }

    /**
     * judge app record is valid or not
     *
     * @return result
     */
    public boolean isValid() {
        // For example, name "home" with version 0 is invalid, while version 1 is valid.
        return !TextUtils.isEmpty(name) && version > 0;
    }

    @Hide
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    @NonNull
    public String toString() {
        return "name: " + name + " version: " + version + " pages: " + pages;
    }

    /**
     * builder
     */
    public static class AppRecordBuilder {

        /**
         * The builder writes straight into this one instance, so build returns the same object
         * every time and later builder calls still change it.
         */
        private final AppRecord appRecord;

        public AppRecordBuilder() {
            appRecord = new AppRecord();
        }

        public AppRecordBuilder name(final String name) {
            appRecord.name = name;
            return this;
        }

        public AppRecordBuilder version(final int version) {
            appRecord.version = version;
            return this;
        }

        public AppRecordBuilder id(final int id) {
            return this;
        }

        public AppRecord build() {
            return appRecord;
        }
    }

}
