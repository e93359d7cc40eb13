package com.dalveren.multifunctionalcamera.function;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.otaliastudios.cameraview.CameraException;

import java.io.File;

/**
 * Settings of the video function: the folder recordings go to and who hears of them.
 */
public class RecordVideoFunction {

  @Nullable
  public String storageDir;

  @Nullable
  public Callback callback;

  @Nullable
  public Callback getCallback() {
    return callback;
  }

  public interface Callback {
    void onRecordStart();

    void onRecordEnd();

    void onRecordError(@NonNull CameraException e);

    void onVideoTaken(@NonNull File video);
  }
}
