package com.dalveren.navigator.interceptor;

import android.app.Activity;

import com.dalveren.navigator.NavigationPath;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Checks that the feature a path needs is present; retry runs the navigation again from the
 * activity given, and toast shows a message resource.
 */
public interface DynamicFeaturesNavInterceptor {
    DFMNavigationInterceptionResult intercept(Activity activity, NavigationPath path,
                                              Function1<Activity, Unit> retry,
                                              Function2<Activity, Integer, Unit> toast);

    String getDynamicFeatureIntentExtraKey();
}
