/*
 * Contract for a keyed probe that takes parameters, executes, and returns a typed result.
 */
package com.dalveren.shpssdk.core.probe;

import java.util.HashMap;

public interface ProbeTask<T> {

    String getKey();

    void applyParams(HashMap<String, String> params);

    void execute();

    T getResult();

}
