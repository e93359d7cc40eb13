package com.dalveren.multifunctionalcamera.function;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.otaliastudios.cameraview.CameraException;

import java.io.File;

/**
 * Settings of the photo function: the folder photos go to, the orientation they are turned to,
 * the size and JPEG quality of the photo and of its thumbnail (0: not set), and who hears of them.
 */
public class TakePhotoFunction {

  @Nullable
  public String storageDir;

  @Nullable
  public PreferOrientation preferOrientation;

  public int maxWidth;
  public int maxHeight;
  public int quality;
  public int thumbMaxWidth;
  public int thumbMaxHeight;
  public int thumbQuality;

  @Nullable
  public Callback callback;

  @Nullable
  public Callback getCallback() {
    return callback;
  }

  public enum PreferOrientation {
    PORTRAIT,
    LANDSCAPE
  }

  public interface Callback {
    void onPhotoTaken(@NonNull File originalPhoto, @Nullable File thumbPhoto);

    void onPhotoError(@NonNull CameraException e);
  }
}
