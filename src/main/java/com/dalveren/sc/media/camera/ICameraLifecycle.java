/*
 * Lists the camera operations CameraView calls once bound; extending LifecycleObserver lets an
 * implementation be registered with a Lifecycle.
 */
package com.dalveren.sc.media.camera;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import java.io.File;

import callback2.StringCallback;
import callback2.VoidCallback;

public interface ICameraLifecycle extends LifecycleObserver {

    void setFlashMode(int mode);

    int getFlashMode();

    int getCameraFacing();

    void startRecording(@NonNull File file, VoidCallback listener);

    void stopRecording(StringCallback listener);
}
