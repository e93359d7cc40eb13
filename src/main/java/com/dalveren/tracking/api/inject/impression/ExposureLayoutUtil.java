/*
 * Maps layout tag names for three scroll containers to exposure-tracking subclasses built with the
 * same context and attributes. Any other name gives null.
 */
package com.dalveren.tracking.api.inject.impression;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import com.dalveren.tracking.util.exposure.layout.ExposureNestedScrollView;

import exposure.ExposureHorizontalScrollView;
import exposure.ExposureScrollView;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class and
 * method.
 */
@Keep
public class ExposureLayoutUtil {
    @Keep
    public static View replaceScrollLayout(Context context, String name, AttributeSet attrs) {
        if ("ScrollView".equals(name)) {
            return new ExposureScrollView(context, attrs);
        } else if ("HorizontalScrollView".equals(name)) {
            return new ExposureHorizontalScrollView(context, attrs);
        } else if ("androidx.core.widget.NestedScrollView".equals(name)) {
            return new ExposureNestedScrollView(context, attrs);
        }
        return null;
    }
}
