/*
 * Lifecycle observer that switches on each event: create, resume, pause and destroy each end in
 * throw null, which raises a NullPointerException, while start, stop and any other event return
 * without doing anything.
 */
package com.dalveren.sc.common.helper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class DetailLoadingHelper$1 implements LifecycleEventObserver {

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                throw null;
            case ON_RESUME:
                throw null;
            case ON_PAUSE:
                throw null;
            case ON_DESTROY:
                throw null;
            default:
                return;
        }
    }
}
