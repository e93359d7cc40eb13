/*
 * Captures a still photo from a CameraView, writes it as an original JPEG plus a thumbnail JPEG,
 * and reports the files or an error to the TakePhotoFunction callback. takeAction sets the
 * takingAction flag, starts a five-second timeout and asks the view for a picture. PhotoListener
 * then receives the picture or an error and cancels the timer, and savePhoto encodes both files on
 * a background executor. takeAction refuses to start while the flag is set; bind, unbind, camera
 * open and the internal callback all clear it.
 */
package camera.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;

import capability.PhotoFunction;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraView;
import com.dalveren.multifunctionalcamera.function.TakePhotoFunction;
import com.dalveren.multifunctionalcamera.function.TakePhotoFunction.PreferOrientation;

import com.otaliastudios.cameraview.size.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import app.concurrent.AsyncExecutor;

import util.BitmapUtils;
import util.FileUtils;
import util.FileUtils2;

public class TakePhotoAction extends CameraAction<TakePhotoFunction> implements PhotoFunction {

  @NonNull
  public CameraListener listener = new PhotoListener();
  /**
   * Atomic because it is written from the background encoding task through internalCallback, as
   * well as from the listener and takeAction.
   */
  @NonNull
  public final AtomicBoolean takingAction = new AtomicBoolean(false);
  // Fails the capture if no photo arrives within 5 seconds
  @NonNull
  public CountDownTimer timeoutTimer = new CountDownTimer(5000, 5000) {
    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
      // The timeout is routed through the listener, which acts only while takingAction is true, so
      // a timeout that fires with no capture pending does nothing.
      listener.onCameraError(
          new CameraException(CameraException.REASON_PICTURE_FAILED));
    }
  };

  public TakePhotoAction(@NonNull TakePhotoFunction configFunction) {
    super(configFunction);
  }

  @Override
  public void onBind(@NonNull CameraView cameraView) {
    super.onBind(cameraView);
    cameraView.addCameraListener(listener);
    // Clears any flag left from an earlier binding so that the first takeAction is not blocked.
    setTakingAction(false, "onBind");
  }

  @Override
  public void onUnBind() {
    if (cameraView != null) {
      cameraView.removeCameraListener(listener);
    }
    // The flag and the timer are reset even when no view is bound.
    setTakingAction(false, "onUnBind");
    timeoutTimer.cancel();
    super.onUnBind();
  }

  @Override
  public void takeAction() {
    // Requires an opened camera and no capture in progress, so a second call while a capture is
    // pending is ignored.
    if (cameraView != null && cameraView.isOpened() && !isTakingAction()) {
      setTakingAction(true, "takeAction");
      // The timer starts before the picture is requested, so a picture that never arrives still
      // ends the capture through onFinish.
      timeoutTimer.start();
      cameraView.takePicture();
    }
  }

  public final void setTakingAction(boolean b, String from) {
    Log.d("multifunctionalcamera", "takingAction = " + b + ", from " + from);
    takingAction.set(b);
  }


  public boolean isTakingAction() {
    return takingAction.get();
  }


  public class PhotoListener extends CameraListener {

    @Nullable
    public TakePhotoFunction.Callback callback;

    public PhotoListener() {
      callback = function.getCallback();
    }

    @Override
    public void onCameraOpened(@NonNull CameraOptions options) {
      // A reopened camera clears the flag, dropping any capture left pending from before.
      setTakingAction(false, "onCameraOpen");
    }


    @Override
    public void onCameraClosed() {
      // Only the timer is cancelled here; the flag is left as it is.
      TakePhotoAction.this.timeoutTimer.cancel();
    }

    @Override
    public void onPictureTaken(@NonNull com.otaliastudios.cameraview.PictureResult photo) {
      // Pictures that arrive with no capture pending are ignored.
      if (cameraView != null && takingAction.get()) {
        TakePhotoAction.this.timeoutTimer.cancel();
        this.savePhoto(cameraView.getContext().getApplicationContext(), photo);
      }
    }

    @Override
    public void onCameraError(@NonNull CameraException exception) {
      exception.printStackTrace();
      if (cameraView != null && takingAction.get()) {
        // when take photo exception
        if (exception.getReason() == CameraException.REASON_PICTURE_FAILED) {
          // Only picture failures end the capture. Other errors leave the flag and the timer
          // running.
          TakePhotoAction.this.timeoutTimer.cancel();
          internalCallback.onPhotoError(exception);
        }
      }
    }

    /**
     * Both outcomes clear the flag before notifying, so a capture started from the user callback
     * is not blocked. When savePhoto invokes them, they run on the background executor.
     */
    public final TakePhotoFunction.Callback internalCallback = new TakePhotoFunction.Callback() {
      @Override
      public void onPhotoTaken(@NonNull final File originalPhoto, @Nullable final File thumbPhoto) {
        setTakingAction(false, "onPhotoTaken");
        if (callback != null) {
          callback.onPhotoTaken(originalPhoto, thumbPhoto);
        }
      }

      @Override
      public void onPhotoError(@NonNull CameraException e) {
        setTakingAction(false, "onPhotoError");
        if (callback != null) {
          callback.onPhotoError(e);
        }
      }
    };

    /**
     * Picks a rotation from the frame's rotation, its shape and the preferred orientation,
     * returning -1 in every other case. For example, rotation 0 with a 4000x3000 frame gives 90
     * when PORTRAIT is preferred and -1 when LANDSCAPE is preferred. A square frame at rotation 0
     * always gives -1.
     */
    public final int getPhotoRotation(PreferOrientation preferOrientation,
        final com.otaliastudios.cameraview.PictureResult frame) {
      final Size frameInfo = frame.getSize();
      final int rotation = frame.getRotation();
      switch (rotation) {
        case 0:
          if (frameInfo.getWidth() < frameInfo.getHeight()) {
            return (preferOrientation == PreferOrientation.LANDSCAPE) ? 270 : -1;
          } else if (frameInfo.getWidth() > frameInfo.getHeight()) {
            return (preferOrientation == PreferOrientation.PORTRAIT) ? 90 : -1;
          } else {
            return -1;
          }
        case 90:
        case 270:
          return (preferOrientation == PreferOrientation.LANDSCAPE) ? 0 : -1;
        case 180:
          return (preferOrientation == PreferOrientation.PORTRAIT) ? 90 : -1;
      }
      return -1;
    }

    public final void savePhoto(final Context context,
        final com.otaliastudios.cameraview.PictureResult frame) {
      // Both File objects are created on the calling thread before the background task starts, and
      // the thumbnail file is derived from the original's file.
      final File originalPhotoFile = FileUtils.createFile(context, function.storageDir);
      final File thumbPhotoFile = FileUtils.createThumbFile(originalPhotoFile);
      AsyncExecutor.execute(() -> {
        final int rotation = getPhotoRotation(function.preferOrientation, frame);

        // Non-positive size limits become Integer.MAX_VALUE, and a non-positive quality becomes
        // 100. Thumbnail settings fall back to the original's: maxWidth 1920 with thumbMaxWidth 0
        // gives a thumbnail width limit of 1920.
        final int originalMaxWidth =
            function.maxWidth > 0 ? function.maxWidth : Integer.MAX_VALUE;
        final int originalMaxHeight =
            function.maxHeight > 0 ? function.maxHeight : Integer.MAX_VALUE;
        final int originalQuality = function.quality > 0 ? function.quality : 100;

        final int thumbMaxWidth = function.thumbMaxWidth > 0 ? function.thumbMaxWidth : originalMaxWidth;
        final int thumbMaxHeight = function.thumbMaxHeight > 0 ? function.thumbMaxHeight : originalMaxHeight;
        final int thumbQuality = function.thumbQuality > 0 ? function.thumbQuality : originalQuality;

        // The thumbnail is encoded first, from the same frame data and rotation. If it fails, the
        // thumbnail is passed as null, but the capture still succeeds.
        final File finalThumbPhotoFile = encodeJpeg(thumbMaxWidth, thumbMaxHeight, thumbQuality, frame, thumbPhotoFile, rotation);
        final File finalOriginalPhotoFile = encodeJpeg(originalMaxWidth, originalMaxHeight, originalQuality, frame, originalPhotoFile, rotation);

        if (finalOriginalPhotoFile != null) {// 有原图就callback success
          internalCallback.onPhotoTaken(finalOriginalPhotoFile, finalThumbPhotoFile);
        } else {
          internalCallback.onPhotoError(new CameraException(CameraException.REASON_PICTURE_FAILED));
        }
      });
    }

    /**
     * Decodes the frame bytes within the size bounds and rotation, scales the bitmap to fit, and
     * writes it as a JPEG. Returns the file, or null when decoding yields nothing or any exception
     * occurs.
     */
    public final File encodeJpeg(int maxWidth, int maxHeight, int quality, com.otaliastudios.cameraview.PictureResult frame, File file, int rotation) {
      FileOutputStream os = null;
      try {
        // Decode bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap source = BitmapUtils.decodeBitmap(frame.getData(), maxWidth, maxHeight, options, rotation);
        if (source == null) {
          return null;
        }

        // Scale it to the right size
        Bitmap scaled = BitmapUtils.scaleBitmap(source, maxWidth, maxHeight);
        // The source is recycled only when scaling returned a new bitmap; otherwise it is the
        // bitmap still to be written.
        if (scaled != source) {
          source.recycle();
        }

        // Write to file
        os = new FileOutputStream(file);
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, os);
        scaled.recycle();
        return file;
      } catch (Exception e) {
        return null;
      } finally {
        // Runs on every path, including the early null return and exceptions.
        FileUtils2.closeQuietly(os);
      }
    }
  }
}
