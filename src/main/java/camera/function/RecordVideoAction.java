/*
 * Drives video recording on a CameraView for a RecordVideoFunction configuration. onBind registers
 * one VideoListener on the view, takeAction records into a new file under the function's storage
 * directory, and stopAction or onUnBind stops the recording. The listener forwards recording
 * start, recording end, the finished file and one kind of error to the function's callback.
 */
package camera.function;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.otaliastudios.cameraview.CameraListener;

import capability.VideoFunction;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraView;
import com.dalveren.multifunctionalcamera.function.RecordVideoFunction;

import java.io.File;

import util.FileUtils;

public class RecordVideoAction extends CameraAction<RecordVideoFunction> implements VideoFunction {

  /**
   * The same instance is added in onBind and removed in onUnBind, so the removal matches the
   * registration.
   */
  @NonNull
  public CameraListener listener = new VideoListener();

  public RecordVideoAction(@NonNull RecordVideoFunction configFunction) {
    super(configFunction);
  }

  @Override
  public void onBind(@NonNull CameraView cameraView) {
    super.onBind(cameraView);
    cameraView.addCameraListener(listener);
  }

  @Override
  public void onUnBind() {
    // Both steps run only while a view is bound, and the superclass unbind runs after cameraView
    // has been used here.
    if (cameraView != null) {
      cameraView.removeCameraListener(listener);
      stopAction();
    }
    super.onUnBind();
  }

  @Override
  public void stopAction() {
    super.stopAction();
    if (cameraView != null && cameraView.isTakingVideo()) {
      cameraView.stopVideo();
    }
  }

  @Override
  public void takeAction() {
    super.takeAction();
    // Recording starts only while cameraView.isTakingVideo() is false, and stopAction acts only while it is
    // true, so repeated calls do nothing.
    if (cameraView != null && !cameraView.isTakingVideo()) {
      // Each recording gets its own file from FileUtils.createFile under function.storageDir.
      File videoFile = FileUtils.createFile(cameraView.getContext().getApplicationContext(), function.storageDir);
      cameraView.takeVideo(videoFile);
    }
  }

  public class VideoListener extends CameraListener {

    @Nullable
    public RecordVideoFunction.Callback callback;

    public VideoListener() {
      // The callback is read once, when the action is constructed. A callback set on the function
      // later is not seen by this listener.
      callback = function.getCallback();
    }

    @Override
    public void onVideoRecordingStart() {
      // Each event is forwarded only while a view is bound and a callback exists.
      if (cameraView != null && callback != null) {
        callback.onRecordStart();
      }
    }

    @Override
    public void onVideoRecordingEnd() {
      if (cameraView != null && callback != null) {
        callback.onRecordEnd();
      }
    }

    @Override
    public void onCameraError(@NonNull CameraException exception) {
      if (cameraView != null && callback != null) {
        int reason = exception.getReason();
        // Only reason 5 reaches onRecordError; this listener ignores every other camera error.
        switch (reason) {
          case 5: {
              callback.onRecordError(exception);
            }
            break;
        }
      }
    }

    @Override
    public void onVideoTaken(@NonNull com.otaliastudios.cameraview.VideoResult result) {
      if (cameraView != null && callback != null) {
        callback.onVideoTaken(result.getFile());
      }
    }

  }
}
