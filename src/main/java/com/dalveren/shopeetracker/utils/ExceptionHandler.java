package com.dalveren.shopeetracker.utils;

import androidx.annotation.NonNull;

/**
 * Receives the tracker's errors (failed loads and sends).
 */
public interface ExceptionHandler {
    void onException(@NonNull Throwable throwable);
}
