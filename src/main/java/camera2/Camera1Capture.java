/*
 * Drives one device camera through the legacy android.hardware.Camera API, covering preview,
 * flash, focus and MediaRecorder video recording, with cameras addressed by integer ids. The
 * caller must call initialize first: it records the context and config, starts the worker threads
 * and finds the front and back camera ids. open runs Camera.open on the IO thread, then moves to
 * the main thread to collect supported sizes and hand the caller a SurfaceCallback, whose
 * surfaceChanged starts the preview. Recording needs an open camera; stopRecording stops the
 * recorder on the IO thread and posts the result back to the main thread. The closeRequested flag
 * and the object lock keep close and a pending open from both keeping a camera.
 */
package camera2;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.dalveren.sc.media.camera.CameraConfig2;
import com.dalveren.sc.media.camera.ErrorReporter;
import com.dalveren.sc.media.camera.FixedMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;

import callback2.ResultCallback;
import callback2.StringCallback;
import callback2.SurfaceInitCallback;
import callback2.VoidCallback;

import camerautil.CameraOrientation;
import logcore.Logger2;
import camerautil.ProfileSelector;
import camerautil.SizeSelector;

/**
 * 基于 android.hardware.Camera 的 CameraCapture 实现
 *
 * 线程模型：
 *   - 打开摄像头与停止录制在 IO 线程执行
 *   - 打开结果与停止录制结果通过主线程 Handler 回调
 */
public final class Camera1Capture implements CameraCapture<Integer> {
  private static final String TAG = "Camera1Capture";

  /**
   * Maps the integer flash codes 1 to 4 to Camera.Parameters flash strings; setFlashMode looks
   * codes up forward, getFlashMode in reverse, and codes outside 1 to 4 have no entry.
   */
  public static final HashMap<Integer, String> FLASH_MODES = new HashMap<>(4);

  static {
    FLASH_MODES.put(1, Camera.Parameters.FLASH_MODE_OFF);
    FLASH_MODES.put(2, Camera.Parameters.FLASH_MODE_AUTO);
    FLASH_MODES.put(3, Camera.Parameters.FLASH_MODE_ON);
    FLASH_MODES.put(4, Camera.Parameters.FLASH_MODE_TORCH);
  }

  // 前置摄像头的 id(CameraId) 和方向
  public CameraSlot<Integer> frontCamera;
  // 后置摄像头 id(CameraId) 和方向
  public CameraSlot<Integer> backCamera;
  // 当前选中的 id(CameraId)
  public int cameraId;

  // Set by close and cleared by open, so an open still running on the IO thread releases its camera.
  private volatile boolean closeRequested;

  // 是否正在预览
  public boolean previewing;

  /**
   * Non-null from a successful openCamera until close; isCameraOpen and most operations test it,
   * and openCamera assigns it on the IO thread inside the lock shared with close.
   */
  public Camera camera;
  /**
   * Created in initialize and nulled in destroy; the post helpers silently drop work while it is
   * null.
   */
  public CameraThreadManager threadManager; // 工作线程：IO 为主
  public Context context;
  /**
   * Set only by SurfaceCallback.surfaceChanged and given to the recorder as its preview display.
   */
  public Surface previewSurface;
  /**
   * A fresh recorder per recording, built in prepareRecorder and released and nulled by
   * releaseRecorder.
   */
  public MediaRecorder mediaRecorder;
  public CameraConfig2 config;

  // 指定输出文件路径
  public String outputPath;

  // 支持的预览分辨率列表
  public final ResolutionGroups previewSizes = new ResolutionGroups();

  // 支持的图片分辨率列表
  public final ResolutionGroups pictureSizes = new ResolutionGroups();

  // 当前预览选用的宽高比
  @Nullable
  public AspectRatio previewAspectRatio;

  // 支持的视频分辨率列表
  public final ResolutionGroups videoSizes = new ResolutionGroups();

  // ---------------------------- CameraCapture --------------------------

  @Override
  public void initialize(@NonNull Context context, @NonNull CameraConfig2 config) {
    // Failures are logged and reported rather than thrown.
    try {
      this.context = context;
      this.config = config;

      threadManager = new CameraThreadManager();
      threadManager.start();

      // Each slot is the first camera with that facing, or null if the device has none;
      // hasBothCameras and getCameraIdForFacing depend on these.
      frontCamera = findCameraByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
      backCamera = findCameraByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);

      Logger2.d(TAG, "Initialized");

    } catch (Exception e) {
      Logger2.e(TAG, "Initialize failed: ", e);
      ErrorReporter.getInstance().report(e);
    }
  }

  @Override
  public void open(@NonNull Integer cameraId,
      final SurfaceInitCallback<Integer> callback) {
    // isInitialized needs both context and threadManager, so it is also false after destroy.
    if (!isInitialized()) {
      Throwable throwable = new RuntimeException("Open camera failed, not call initialize method.");
      Logger2.w(TAG, throwable.getMessage());
      if (callback != null) {
        callback.onError(throwable);
      }
      return;
    }

    // cameraId is a boxed Integer, so this check guards the unboxing below.
    if (cameraId == null) {
      Throwable throwable = new RuntimeException("Open camera failed, camera id is null.");
      Logger2.w(TAG, throwable.getMessage());
      if (callback != null) {
        callback.onError(throwable);
      }
      return;
    }

    // Stored before the open finishes, so getCameraPosition reports the requested camera even if
    // the open later fails.
    this.cameraId = cameraId;
    // Cleared so an earlier close cannot cancel this open; a close arriving after this point makes
    // openCamera release the camera it obtains.
    closeRequested = false;

    // Returns at once; success or failure reaches the callback later on the main thread.
    threadManager.postToIo(() -> openCamera(cameraId, callback));
  }

  @Override
  public void close(final ResultCallback<Integer> callback) {
    // With no open camera the callback is never invoked; an open still running releases its camera.
    synchronized (this) {
      // Setting the flag under the lock openCamera uses for its check-and-assign means either
      // openCamera sees the flag and releases, or camera is already assigned when it is read
      // below.
      closeRequested = true;
    }
    if (camera != null) {
      try {
        Logger2.i(TAG, "Camera.release() start");
        // If release throws, camera stays non-null and previewing is unchanged, and the callback
        // gets onError.
        camera.release();
        Logger2.i(TAG, "Camera.release() end");

        previewing = false;
        camera = null;

        Logger2.i(TAG, "Camera closed");
        if (callback != null) {
          callback.onSuccess(cameraId);
        }
      } catch (Exception e) {
        Logger2.e(TAG, "Camera closed failed: ", e);
        if (callback != null) {
          callback.onError(e);
        }
      }
    }
  }

  @Override
  public void destroy() {
    // Afterwards isInitialized is false, so open fails until initialize runs again, and posts to
    // either thread are dropped.
    context = null;
    if (threadManager != null) {
      threadManager.quit();
      threadManager = null;
    }

    Logger2.d(TAG, "destroyed");
  }

  @Override
  public int getCameraPosition() {
    // getPositionFor returns 1 only for the front camera's id and 2 for any other id.
    return getPositionFor(cameraId);
  }

  @Override
  public Integer getCameraIdForFacing(int cameraPosition) {
    // Position 1 means front and 2 means back; any other value, or a missing camera, gives null.
    if (cameraPosition == 1 && frontCamera != null) {
      return frontCamera.getId();
    }
    if (cameraPosition == 2 && backCamera != null) {
      return backCamera.getId();
    }
    return null;
  }

  @Override
  public boolean isBackCamera() {
    // Also true when there is no front camera, because getPositionFor falls back to 2.
    return getCameraPosition() == 2;
  }

  @Override
  public boolean hasBothCameras() {
    return frontCamera != null && backCamera != null;
  }

  @Override
  public int getFlashMode() {
    // -1 means the camera is closed, the mode is null or not in FLASH_MODES, or reading the
    // parameters failed.
    if (!isCameraOpen()) {
      Logger2.w(TAG, "Get flash mode failed, camera is not opened");
      return -1;
    }

    try {
      Camera.Parameters parameters = camera.getParameters();
      String flashMode = parameters.getFlashMode();
      if (flashMode != null) {
        // Reverse lookup over the four entries; for example a camera reporting FLASH_MODE_TORCH
        // gives 4.
        for (Integer key : FLASH_MODES.keySet()) {
          if (flashMode.equals(FLASH_MODES.get(key))) {
            return key;
          }
        }
      }
    } catch (Exception e) {
      Logger2.e(TAG, "Get flash mode failed: ", e);
      ErrorReporter.getInstance().report(e);
    }
    return -1;
  }

  @Override
  public void setFlashMode(int mode) {
    if (!isCameraOpen()) {
      Logger2.w(TAG, "Set flash mode failed, camera is not opened");
      return;
    }

    try {
      Camera.Parameters parameters = camera.getParameters();
      List<String> supportedFlashModes = parameters.getSupportedFlashModes();
      // A null or empty list means the camera offers no flash control, which is reported as a
      // message instead of an exception.
      if (supportedFlashModes == null || supportedFlashModes.isEmpty()) {
        Logger2.w(TAG, "Set flash mode failed, supported flash mode list is empty");
        ErrorReporter.getInstance().reportMessage("Set flash mode failed, supported flash mode list is empty");
        return;
      }

      String flashMode = FLASH_MODES.get(mode);
      // For example, code 4 on a camera supporting only off and on leaves the flash unchanged and
      // reports the unsupported code.
      if (flashMode != null && supportedFlashModes.contains(flashMode)) {
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
      } else {
        String msg = "Set flash mode failed, no support flashMode=" + mode;
        Logger2.w(TAG, msg);
        ErrorReporter.getInstance().reportMessage(msg);
      }
    } catch (Exception e) {
      Logger2.e(TAG, "Set flash mode failed: ", e);
      ErrorReporter.getInstance().report(e);
    }
  }

  @Override
  public void startRecording(@NonNull File outputFile, VoidCallback callback) {
    if (!isCameraOpen()) {
      Throwable throwable = new RuntimeException("Start video record failed, camera is not opened.");
      Logger2.w(TAG, throwable.getMessage());
      if (callback != null) {
        callback.onError(throwable);
      }
      return;
    }

    if (outputFile == null) {
      Throwable throwable = new RuntimeException("Start video record failed, outputFile is null.");
      Logger2.w(TAG, throwable.getMessage());
      if (callback != null) {
        callback.onError(throwable);
      }
      return;
    }

    try {
      // Focus and stabilization are applied while this process still holds the camera lock, before
      // prepareRecorder unlocks it for the recorder.
      setContinuousVideoFocus();

      // 支持时开启视频防抖
      Camera.Parameters p = camera.getParameters();
      if (p.isVideoStabilizationSupported()) {
        p.setVideoStabilization(true);
      }
      camera.setParameters(p);

      prepareRecorder(camera, outputFile.getPath());
      mediaRecorder.start();

      Logger2.i(TAG, "Start video record");
      if (callback != null) {
        callback.onSuccess();
      }

      // Set only after start and the success callback; stopMediaRecorder refuses to stop while it
      // is null.
      outputPath = outputFile.getPath();
    } catch (Exception e) {
      Logger2.e(TAG, "Start video record failed: ", e);
      // Frees a recorder that was created but failed to prepare or start.
      releaseRecorder();
      try {
        // Takes the camera back after prepareRecorder unlocked it for the recorder.
        camera.lock();
      } catch (Exception lockError) {
        // Locking fails when the camera was never unlocked, for example when the parameters step
        // threw before prepareRecorder; that is only logged.
        Logger2.e(TAG, "Lock camera failed: ", lockError);
      }
      if (callback != null) {
        callback.onError(e);
      }
    }
  }

  @Override
  public void stopRecording(final StringCallback callback) {
    // stopRecordingOnMain runs on the IO thread, where MediaRecorder.stop can block, and posts its
    // outcome to the main thread.
    postToIoThread(() -> stopRecordingOnMain(callback));
  }

  // ---------------------------- Private Methods --------------------------------

  public final CameraSlot<Integer> findCameraByFacing(int facing) {
    // The loop index is the camera id that Camera.open takes.
    int cameraCount = getCameraCount();
    for (int i = 0; i < cameraCount; i++) {
      android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
      Camera.getCameraInfo(i, info);
      if (info.facing == facing) {
        // The slot pairs that id with the sensor orientation in degrees from CameraInfo.
        return new CameraSlot<>(i, info.orientation);
      }
    }

    return null;
  }

  public final int getCameraCount() {
    return Camera.getNumberOfCameras();
  }

  private void openCamera(final Integer cameraId, final SurfaceInitCallback<Integer> callback) {
    try {
      Logger2.i(TAG, "Start open camera");
      // Blocks on the IO thread and throws if the id is invalid or the camera is unavailable.
      Camera opened = Camera.open(cameraId);
      // Check-and-assign under the lock close uses; if close ran since open posted this task, the
      // new camera is released and no callback fires.
      synchronized (this) {
        if (closeRequested) {
          opened.release();
          return;
        }
        camera = opened;
      }
      threadManager.postToMain(() -> onCameraReady(callback, cameraId));
    } catch (Exception e) {
      Logger2.e(TAG, "Open camera failed: ", e);
      // threadManager is null if destroy ran meanwhile, and then the error is dropped.
      if (callback != null && threadManager != null) {
        threadManager.postToMain(() -> notifyOpenError(callback, e));
      }
    }
  }

  /**
   * 摄像头就绪后在主线程执行：采集参数并通知上层 surface 就绪
   */
  private void onCameraReady(final SurfaceInitCallback<Integer> callback, final Integer cameraId) {
    // camera is null if close ran between the post and this task.
    if (camera == null) {
      return;
    }

    try {
      // 采集支持的分辨率
      collectSupportedSizes(camera);

      Logger2.i(TAG, "Camera opened");
      if (callback != null) {
        // The aspect ratio passed on comes from the config, not from the preview size picked
        // later.
        callback.onSurfaceReady(
            cameraId,
            /* aspectRatio = */config.getAspectRatio().toFloat(),
            /* surfaceCallback = */new SurfaceCallback());
      }
    } catch (Exception e) {
      Logger2.e(TAG, "getCameraSupportedSizes failed: ", e);
      if (callback != null) {
        callback.onError(e);
      }
    }
  }

  /**
   * Each group is cleared before refilling, so reopening another camera replaces the previous
   * camera's lists.
   */
  public final void collectSupportedSizes(Camera camera) {
    Camera.Parameters p = camera.getParameters();

    // preview sizes
    previewSizes.clear();
    for (Camera.Size s : p.getSupportedPreviewSizes()) {
      if (isValidSize(s)) {
        previewSizes.addSize(new Resolution(s.width, s.height));
      }
    }
    Logger2.i(TAG, "supportedPreviewSizes: " + previewSizes);

    // picture sizes
    pictureSizes.clear();
    for (Camera.Size s : p.getSupportedPictureSizes()) {
      if (isValidSize(s)) {
        pictureSizes.addSize(new Resolution(s.width, s.height));
      }
    }
    Logger2.i(TAG, "supportedPictureSizes: " + pictureSizes);

    // video sizes (可能返回 null)
    videoSizes.clear();
    // The API returns null when the camera has no separate video sizes, which leaves videoSizes
    // empty.
    List<Camera.Size> videoSupported = p.getSupportedVideoSizes();
    if (videoSupported != null) {
      for (Camera.Size s : videoSupported) {
        if (isValidSize(s)) {
          videoSizes.addSize(new Resolution(s.width, s.height));
        }
      }
    }
    Logger2.i(TAG, "supportedVideoSizes: " + videoSizes);
  }

  public static void notifyOpenError(SurfaceInitCallback<Integer> callback, Exception e) {
    callback.onError(e);
  }

  public final void prepareRecorder(Camera camera, String outputPath) throws IOException {
    // The config chooses between FixedMediaRecorder and the stock MediaRecorder; both are used
    // through the MediaRecorder type.
    if (config.isUseFixedMediaRecorder()) {
      mediaRecorder = new FixedMediaRecorder();
    } else {
      mediaRecorder = new MediaRecorder();
    }
    // unlock camera so mediaRecorder can use it
    camera.unlock();

    // The profile's frame size is only a target; the recorded size comes from videoSizes below.
    CamcorderProfile camcorderProfile = ProfileSelector.select(cameraId, config.getVideoQuality());
    // Camera1 的 setCamera / sources / prepare 必须按以下顺序调用：
    //   Camera → AudioSource → VideoSource → OutputFormat → ... → prepare
    mediaRecorder.setCamera(camera);
    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
    mediaRecorder.setOutputFormat(camcorderProfile.fileFormat);
    mediaRecorder.setVideoFrameRate(camcorderProfile.videoFrameRate);

    Resolution expectVideoSize = new Resolution(
        camcorderProfile.videoFrameWidth,
        camcorderProfile.videoFrameHeight);
    // The profile size and the size picked from the supported video sizes at the default ratio are
    // logged side by side.
    Resolution actualVideoSize = SizeSelector.selectVideoSize(videoSizes, CameraDefaults.DEFAULT_RATIO, expectVideoSize);

    Logger2.i(TAG, "expectVideoSize: " + expectVideoSize + ", actualVideoSize: " + actualVideoSize);
    mediaRecorder.setVideoSize(actualVideoSize.getWidth(), actualVideoSize.getHeight());

    mediaRecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);
    mediaRecorder.setVideoEncoder(camcorderProfile.videoCodec);

    mediaRecorder.setAudioChannels(camcorderProfile.audioChannels);
    mediaRecorder.setAudioSamplingRate(camcorderProfile.audioSampleRate);
    mediaRecorder.setAudioEncodingBitRate(camcorderProfile.audioBitRate);
    mediaRecorder.setAudioEncoder(camcorderProfile.audioCodec);

    mediaRecorder.setOutputFile(outputPath);
    // The hint comes from the device orientation and camera position, so players show the file
    // upright.
    int orientation = CameraOrientation.getCaptureOrientation(context, getPositionFor(cameraId));
    mediaRecorder.setOrientationHint(orientation);

    // Reuses the surface captured in surfaceChanged.
    mediaRecorder.setPreviewDisplay(previewSurface);

    // An IOException here propagates to startRecording, which releases the recorder and relocks
    // the camera.
    mediaRecorder.prepare();

    // Set after prepare; recorder errors are only logged and reported.
    mediaRecorder.setOnErrorListener((mr, what, extra) -> Camera1Capture.onRecorderError(mr, what, extra));
  }

  public static void onRecorderError(MediaRecorder mr, int what, int extra) {
    // Only extra goes into the message; the what code is not included.
    String msg = "MediaRecorder recording error, extra: " + extra;
    Logger2.w(TAG, msg);
    ErrorReporter.getInstance().reportMessage(msg);
    // 仅记录并上报，不中断录制
  }

  public final void releaseRecorder() {
    try {
      // Nulling after release makes a later stop report that nothing is recording; if release
      // throws, the field keeps the old recorder.
      if (mediaRecorder != null) {
        mediaRecorder.release();
        mediaRecorder = null;
      }
    } catch (Exception e) {
      Logger2.e(TAG, "Release media recorder failed: ", e);
      ErrorReporter.getInstance().report(e);
    }
  }

  /**
   * 根据 cameraID 判断摄像头位置
   * @return 如果为前置摄像头，返回 1；后置摄像头返回 2
   */
  public final int getPositionFor(int cameraID) {
    // Any id not equal to the front camera's, including when there is no front camera, counts as
    // back.
    if (frontCamera != null && cameraID == frontCamera.getId()) {
      return 1;
    }
    return 2;
  }

  /**
   * 在 Camera1 parameters 中设置 focus mode，失败不抛异常，仅记录并上报
   *
   * @param camera 目标相机
   * @param mode {@link Camera.Parameters} 对齐的 mode 字符串
   */
  public final void setFocusMode(@NonNull Camera camera, @NonNull String mode) {
    try {
      Camera.Parameters parameters = camera.getParameters();
      List<String> supportedFocusModes = parameters.getSupportedFocusModes();
      // With a null list the parameters are left alone; if neither the requested mode nor auto is
      // supported, setParameters still runs with the focus unchanged.
      if (supportedFocusModes != null) {
        if (supportedFocusModes.contains(mode)) {
          parameters.setFocusMode(mode);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
          // 不支持指定 mode 时回退到 auto
          parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
      }
    } catch (Exception e) {
      Logger2.e(TAG, "Set focusMode=" + mode + " failed: ", e);
      ErrorReporter.getInstance().report(e);
    }
  }

  public final void setContinuousPictureFocus() {
    // Uses the current camera field; if it is null, the failure is caught and reported inside
    // setFocusMode.
    setFocusMode(camera, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
  }

  public final void setContinuousVideoFocus() {
    setFocusMode(camera, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
  }

  /** 提交到主线程执行 */
  public final void postToMainThread(Runnable runnable) {
    // After destroy the runnable is dropped without running.
    if (threadManager != null) {
      threadManager.postToMain(runnable);
    }
  }

  public final void postToIoThread(Runnable runnable) {
    if (threadManager != null) {
      threadManager.postToIo(runnable);
    }
  }

  private void stopRecordingOnMain(final StringCallback callback) {
    // Wraps the caller's callback so both outcomes, raised on the IO thread, are posted to the
    // main thread.
    stopMediaRecorder(new StringCallback() {
      @Override
      public void onSuccess(String result) {
        if (callback != null) {
          postToMainThread(() -> notifySuccess(callback, result));
        }
      }

      @Override
      public void onError(Throwable throwable) {
        if (callback != null) {
          postToMainThread(() -> notifyError(callback, throwable));
        }
      }

      private void notifySuccess(StringCallback cb, String result) {
        cb.onSuccess(result);
      }

      private void notifyError(StringCallback cb, Throwable throwable) {
        cb.onError(throwable);
      }
    });
  }

  @WorkerThread
  public final void stopMediaRecorder(StringCallback callback) {
    // Both the recorder and outputPath must be set, which only a successful startRecording leaves.
    if (mediaRecorder != null && outputPath != null) {
      try {
        Logger2.i(TAG, "MediaRecorder.stop() start");
        mediaRecorder.stop();
        Logger2.i(TAG, "MediaRecorder.stop() end");

        if (callback != null) {
          // The caller receives the path before it is cleared.
          callback.onSuccess(outputPath);
        }
        outputPath = null;
      } catch (Exception e) {
        // On failure outputPath stays set, but the recorder is released below, so a later stop
        // still reports that nothing is recording.
        Logger2.e(TAG, "Stop video record failed: ", e);
        if (callback != null) {
          callback.onError(e);
        }
      } finally {
        // Releases the recorder on success and failure alike.
        releaseRecorder();
      }
    } else {
      Throwable throwable = new RuntimeException("Stop video record failed, not video in recording.");
      Logger2.w(TAG, throwable.getMessage());
      if (callback != null) {
        callback.onError(throwable);
      }
    }
  }

  public final boolean isCameraOpen() {
    return camera != null;
  }

  public final boolean isInitialized() {
    return context != null && threadManager != null;
  }

  /** 校验 Size 的宽高是否均不小于 480 */
  public final boolean isValidSize(Camera.Size size) {
    // Both sides must be at least 480, for example 720x480 is kept and 640x360 dropped.
    return size != null
        && size.width >= 480
        && size.height >= 480;
  }

  public final void updateDisplayOrientation() {
    android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    // CameraOrientation combines the sensor orientation of cameraId with the display state into a
    // preview rotation.
    int previewOrientation = CameraOrientation.getDisplayOrientation(context, info);
    camera.setDisplayOrientation(previewOrientation);
  }

  public final void startPreviewInternal(SurfaceHolder holder, @NonNull Resolution surfaceSize) {
    try {
      // The preview is stopped first because Camera1 does not allow changing the preview size
      // while previewing.
      if (previewing) {
        camera.stopPreview();
      }

      // Flash is applied only on the back camera, using the configured code.
      if (isBackCamera()) {
        setFlashMode(config.getFlashMode());
      }

      // 预览使用连续对焦
      setContinuousPictureFocus();

      // Size and orientation are applied before startPreview so the preview starts with them.
      configurePreviewSize(surfaceSize);

      updateDisplayOrientation();

      camera.setPreviewDisplay(holder);
      camera.startPreview();

      // Stays false if any step throws; errors are reported, not rethrown.
      this.previewing = true;
    } catch (Exception e) {
      Logger2.e(TAG, "Start preview failed: ", e);
      ErrorReporter.getInstance().report(e);
    }
  }

  public final void configurePreviewSize(Resolution surfaceSize) {
    if (config.isPreviewFullScreen()) {
      // Full-screen mode picks the ratio that best fills the surface; otherwise the configured
      // ratio is used.
      previewAspectRatio = SizeSelector.selectFullScreen(previewSizes, surfaceSize, false);
    } else {
      previewAspectRatio = SizeSelector.selectByRatio(previewSizes, config.getAspectRatio());
    }

    SortedSet<Resolution> sortedSet = previewSizes.getSizes(previewAspectRatio);

    // Picks one size of that ratio to match the surface size.
    Resolution previewSize = SizeSelector.selectPreviewSize(sortedSet, surfaceSize, false);

    Logger2.i(TAG, "surfaceSize: " + surfaceSize + ", previewSize: " + previewSize);

    Camera.Parameters cameraParameters = camera.getParameters();
    // The size is passed in the camera's own width and height as listed by the camera.
    cameraParameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
    camera.setParameters(cameraParameters);
  }

  // Camera1 进行预览的 SurfaceCallback
  public class SurfaceCallback implements SurfaceHolder.Callback {

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      Logger2.d(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      Logger2.d(TAG, "surfaceChanged");
      // surfaceChanged fires on every size or format change, so the preview restarts each time and
      // previewSurface follows the latest surface.
      previewSurface = holder.getSurface();
      startPreviewInternal(holder, new Resolution(width, height));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      // Only logs.
      Logger2.d(TAG, "surfaceDestroyed");
    }
  }
}
