/*
 * Holds an immutable pair of bundle name and version that can be sent across processes as a
 * Parcelable. It also converts between lists of such pairs and maps from name to version.
 */
package com.dalveren.react.sdk.packagemanager.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * App version info
 */
public class AppVersion implements Parcelable {

    private final String name;
    // app version
    private final int version;

    public AppVersion(final String name, final int version) {
        this.name = name;
        this.version = version;
    }

    /**
     * Transfer list to immutable map
     *
     * @param srcList src list
     * @return map
     */
    public static ImmutableMap<String, Integer> listToMap(@NonNull List<AppVersion> srcList) {

        ImmutableMap.Builder<String, Integer> builder = ImmutableMap.builder();

        for (AppVersion appVersion : srcList) {
            // Null entries and entries without a name are skipped; a version is copied even when
            // it is zero or negative.
            if (null != appVersion && null != appVersion.getName()) {
                builder.put(appVersion.getName(), appVersion.getVersion());
            }
        }

        // Guava's ImmutableMap builder throws IllegalArgumentException on build if two entries
        // share a name, as in [a→1, a→2].
        return builder.build();
    }

    public static ArrayList<AppVersion> mapToList(@NonNull Map<String, Integer> srcMap) {

        ArrayList<AppVersion> appVersions = new ArrayList<>(srcMap.size());

        Set<Entry<String, Integer>> entrySet = srcMap.entrySet();
        for (Entry<String, Integer> entry: entrySet) {
            // List order follows the map's iteration order; for an ImmutableMap made by listToMap,
            // that is the original insertion order.
            appVersions.add(new AppVersion(entry.getKey(),entry.getValue()));
        }

        return appVersions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name and then version, the order in which the Parcel constructor reads them.
        dest.writeString(this.name);
        dest.writeInt(this.version);
    }

    public AppVersion(Parcel in) {
        this.name = in.readString();
        this.version = in.readInt();
    }

    public static final Parcelable.Creator<AppVersion> CREATOR = new Parcelable
            .Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel source) {
            return new AppVersion(source);
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Same rule as AppRecord.isValid: the name is not empty and the version is above zero.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && version > 0;
    }

    @Override
    public String toString() {
        return "AppVersion{" + "name='" + name + '\'' + ", version=" + version + '}';
    }
}
