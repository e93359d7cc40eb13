package com.dalveren.servicepoint.base.bean;

/**
 * A name and its value, shown as one row of a task's info (see TaskInfoAdapter).
 */
public class StringPair {

    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
