/*
 * Lets code inspect a push before it happens. NavigationData gathers the four push arguments into
 * one value. Its fields are final, so an interceptor that wants to change a push must return a new
 * NavigationData from intercept. The same type reaches NavigationDataCallback.
 */
package com.dalveren.navigator.interceptor;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.dalveren.navigator.NavigationPath;
import com.dalveren.navigator.options.PushOption;

/**
 * Runs before a push: it may refuse it, or hand on changed navigation data.
 */
public interface Interceptor {
    /**
     * False refuses the push.
     */
    boolean allowToProceed(NavigationData data);

    /**
     * The result carries the arguments the push goes on with; returning the input unchanged keeps
     * the push as it was.
     */
    NavigationData intercept(NavigationData data);

    /**
     * Plain holder with no null checks, so any field may be null if the caller passed null.
     */
    class NavigationData {
        private final Activity activity;
        private final NavigationPath path;
        private final JsonObject data;
        private final PushOption option;

        public NavigationData(Activity activity, NavigationPath path, JsonObject data, PushOption option) {
            this.activity = activity;
            this.path = path;
            this.data = data;
            this.option = option;
        }

        public Activity getActivity() {
            return activity;
        }

        public NavigationPath getPath() {
            return path;
        }

        public JsonObject getData() {
            return data;
        }

        public PushOption getOption() {
            return option;
        }
    }
}
