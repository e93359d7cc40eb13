package com.dalveren.sc.media.camera;

import android.media.MediaRecorder;

import androidx.annotation.Keep;

/**
 * MediaRecorder whose finalize does nothing
 */
@Keep
public class FixedMediaRecorder extends MediaRecorder {

    /**
     * Never calls super.finalize, so garbage collection runs no MediaRecorder cleanup.
     */
    @Override
    public void finalize() {
    }
}
