package com.lzy.okgo.model;

/** Stand-in (see com.lzy.okgo.OkGo): download progress. */
public class Progress {
    public float fraction;
    public long currentSize;
    public long totalSize;

    @Override
    public String toString() {
        return "Progress{fraction=" + fraction + ", currentSize=" + currentSize + ", totalSize=" + totalSize + "}";
    }
}
