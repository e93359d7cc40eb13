/*
 * Holds a value, read directly and set through a result callback.
 */
package com.dalveren.shpssdk.core.probe;

import com.dalveren.shpssdk.callback.ResultCallback;

public interface ResultSource<T> {

    T getValue();

    void setValue(ResultCallback<T> resultCallback);

}
