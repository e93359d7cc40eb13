package com.dalveren.react.sdk.activity;

import android.content.Context;

/**
 * A screen that shows a React root view: the tag of that root view, and its context.
 */
public interface IReactHost {
    int getReactTag();

    Context getContext();
}
