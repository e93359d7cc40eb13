package com.google.android.gms.tasks;

/** Stand-in for the Play services task listener (not served by the registries reached here). */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
