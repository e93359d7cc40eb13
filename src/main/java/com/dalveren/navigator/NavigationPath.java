/*
 * Names the target of a navigation as exactly one of a route string or an activity class, chosen
 * by the factory used. It is Parcelable so that it can travel as the KEY_PATH extra of a
 * NavigationIntent. Writing puts the route and then the class name into the parcel, and reading
 * takes them back in the same order and looks the class up by name.
 */
package com.dalveren.navigator;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a navigation goes: either an activity class or a route string (an AppRL such as
 * "/rn/@shopee-rn/order/detail?id=3") that a RouterRegistry resolves.
 */
public class NavigationPath implements Parcelable {
    private final String route;
    private final Class<? extends Activity> activityClass;

    /**
     * Each factory sets one field and leaves the other null, so isActivityPath and isRoute are
     * never both true. fromAppRL(null) makes both false.
     */
    private NavigationPath(String route, Class<? extends Activity> activityClass) {
        this.route = route;
        this.activityClass = activityClass;
    }

    public static NavigationPath fromAppRL(String appRL) {
        return new NavigationPath(appRL, null);
    }

    public static NavigationPath fromActivity(Class<? extends Activity> activityClass) {
        return new NavigationPath(null, activityClass);
    }

    public boolean isActivityPath() {
        return activityClass != null;
    }

    public boolean isRoute() {
        return route != null;
    }

    public String getRoute() {
        return route;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    @SuppressWarnings("unchecked")
    protected NavigationPath(Parcel in) {
        route = in.readString();
        String className = in.readString();
        Class<? extends Activity> cls = null;
        if (className != null) {
            try {
                cls = (Class<? extends Activity>) Class.forName(className);
            } catch (ClassNotFoundException ignored) {
            }
        }
        activityClass = cls;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(route);
        // Only the class name is written, since a Class object cannot go into a parcel; null stays
        // null.
        dest.writeString(activityClass == null ? null : activityClass.getName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Shows the class name for an activity path, otherwise the route, which prints as "null"
        // when it is unset.
        return "NavigationPath{" + (isActivityPath() ? activityClass.getName() : route) + "}";
    }

    public static final Creator<NavigationPath> CREATOR = new Creator<NavigationPath>() {
        @Override
        public NavigationPath createFromParcel(Parcel in) {
            return new NavigationPath(in);
        }

        @Override
        public NavigationPath[] newArray(int size) {
            return new NavigationPath[size];
        }
    };
}
