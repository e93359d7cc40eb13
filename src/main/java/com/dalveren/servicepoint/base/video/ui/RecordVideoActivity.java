/*
 * Records a video as a series of segments, lets the user drop the last segment, merges the
 * segments into one file, compresses it and returns the compressed path to the caller. A
 * MediaObject from the launching intent holds the segment list, the durations and the output
 * directory. It is shared with the record button, which reads it to draw progress. After
 * permissions are granted, camera callbacks feed durations into updateRecordTime and a storage
 * check. The record button moves mState between START and PAUSE, and the finish button runs
 * mergeVideo, then compressMergedVideo, then sets the result and finishes. parseIntentParams must
 * run before initView, because initView hands mediaObject to the button.
 */
package com.dalveren.servicepoint.base.video.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sc.media.camera.CameraConfig2;
import com.dalveren.sc.media.camera.CameraView;
import com.dalveren.sc.media.camera.ErrorReporter;
import com.dalveren.servicepoint.base.databinding.BaseActivityRecordVideoBinding;
import com.dalveren.servicepoint.base.ui.activity.BaseActivity;
import com.dalveren.servicepoint.base.video.bean.MediaObject;
import com.dalveren.servicepoint.base.video.bean.VideoCompressBean;
import com.dalveren.servicepoint.base.widget.RecordVideoButton;

import app.core.ConfigKeys;
import app.core.DialogStyles;
import app.core.DrawableRes2;
import app.core.IconResources;
import app.core.ViewIds;

import toast.ToastUtils;

import monitor.Monitor2;

import util.FileUtils;
import app.common2.RxSchedulers;
import app.common2.VideoUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import config.VideoConstants;

import io.reactivex.Observable;

import logcore.Logger2;

import callback2.StringCallback;
import callback2.VoidCallback;

import io.reactivex.disposables.Disposable;

import app.monitor3.MonitorReport;

import io.reactivex.android.schedulers.AndroidSchedulers;

import camera2.CameraViewUtils;

import app.servicepoint.VideoCompressManager2;

import app.json.RxCallbacks;

import dialog.LayoutDialog;

import crash.CrashService;

import app.permission.PermissionHelper;
import app.permission.PermissionListener;

/**
 * 视频录制界面
 */

@SuppressWarnings("ConstantConditions")
public class RecordVideoActivity extends
  BaseActivity<BaseActivityRecordVideoBinding> {

  private static final String TAG = "RecordVideoActivity";
  /**
   * Values of mState: INIT before any segment or after a merge succeeds, START while the camera
   * records, PAUSE after a segment is stopped or deleted.
   */
  private static final int INIT_CAMERA_STATE = 0;
  private static final int START_RECORD_STATE = 1;
  private static final int PAUSE_RECORD_STATE = 2;
  private static final String KEY_VIDEO_MEDIA = "key_video_media";
  private static final String KEY_VIDEO_COMPRESS_PATH = "key_video_compress_path";
  private static final String KEY_COMPRESS_BEAN = "key_compress_bean";
  private static final String FIRST_FRAME_KEY = "FIRST_FRAME_KEY";
  /**
   * Used only in the hint and time-display strings; the recording limit actually enforced is
   * VideoConstants.MAX_RECORD_TIME_MS.
   */
  private static final int MAX_RECORD_TIME_S = 20;
  private static final int MIN_RECORD_TIME_S = 5;
  /**
   * Minimum length in ms of the current segment before a pause request from the record button is
   * accepted.
   */
  private static final long MIN_RECORD_DURATION = 1000L;
  /**
   * Subtracted from every duration the camera reports in updateRecordTime, so a reported 1600 ms
   * counts as 1000 ms and anything under 600 ms counts as 0.
   */
  private static final long CAMERA_VIEW_START_SPENDING_MS = 600L;
  /**
   * Added to the displayed total in updateRecordTime; at 0 it leaves the total unchanged.
   */
  private static final long DELETE_AFTER_CONTINUE_SPENDING_MS = 0L;

  // 当前录制状态
  public int mState = INIT_CAMERA_STATE;

  // 当前允许最大的录制时间
  public long mCurrentMaxDuration = VideoConstants.MAX_RECORD_TIME_MS;

  // 运单号，用来拼接视频的目录
  public String mTrackingNumber;

  /**
   * Replaced in parseIntentParams by the instance from the intent, so this initial object only
   * exists until onCreate.
   */
  public MediaObject mediaObject = new MediaObject();
  /**
   * Read from the intent under FIRST_FRAME_KEY; in this class it is only logged.
   */
  public String mFirstFramePath;
  /**
   * Pending timer that hides the storage hint; showTemporaryHint disposes it before scheduling a
   * new one, so only the latest timer hides the hint.
   */
  public Disposable mHintHideDisposable;
  /**
   * Total recorded duration at the last storage check, used by canContinueRecord to space out
   * checks.
   */
  public long mLastCheckedDuration;

  /**
   * Launches the screen for a result with a fresh MediaObject carrying only the tracking number;
   * on success the result carries the compressed path under KEY_VIDEO_COMPRESS_PATH.
   */
  public static void start(@NonNull Activity activity,
    String trackingNumber, int requestCode) {
    MediaObject mediaObject = new MediaObject();
    mediaObject.setTrackingNumber(trackingNumber);
    Intent intent = createIntent(activity, mediaObject);
    activity.startActivityForResult(intent, requestCode);
  }

  public static Intent createIntent(Context context, MediaObject mediaObject) {
    Intent intent = new Intent(context, RecordVideoActivity.class);
    intent.putExtra(KEY_VIDEO_MEDIA, mediaObject);
    return intent;
  }

  @SuppressLint("CheckResult")
  public final void recordVideo() {
    // Segment file named by the current segment count, e.g. "2_<millis>.mp4" for the third
    // segment.
    File recordVideo = createVideoFile(false);
    // The new segment may only use what is left of the overall limit; with 7 s already recorded,
    // the camera stops it at the limit minus 7000 ms and then calls onFinish.
    mCurrentMaxDuration = VideoConstants.MAX_RECORD_TIME_MS - mediaObject.getTotalDuration();
    binding.cameraView.setMaxRecordDurationMs((int) mCurrentMaxDuration);
    binding.cameraView.startRecordVideo(recordVideo,
      new VoidCallback() {
        @Override
        public void onSuccess() {
          // Runs once the camera has actually started: the delete control is hidden while
          // recording, the new path is registered in mediaObject and mState becomes START.
          binding.layoutTwo.setVisibility(View.GONE);
          binding.layoutOne.setVisibility(View.VISIBLE);
          mediaObject.startRecord(recordVideo.getAbsolutePath(), mTrackingNumber);
          mState = START_RECORD_STATE;
          binding.recordButton.startRecording();
          Logger2.info(TAG, "onVideoRecordStart: ");
        }

        @Override
        public void onError(@NonNull Throwable e) {
          Logger2.error(TAG, "Failed to record video.", e);
          // Returns the button to its idle look, because mState and mediaObject were never
          // changed.
          binding.recordButton.reset();
          showErrorToast(e);
        }
      });
  }

  @SuppressLint("CheckResult")
  public final void mergeVideo() {
    // The merge target path is stored in mediaObject before merging, so the merge writes to it and
    // compressMergedVideo can read it back later.
    File mergeVideoFile = createVideoFile(true);
    mediaObject.setMergeFilePath(mergeVideoFile.getAbsolutePath());
    showLoading(true);
    // defer makes mediaObject.mergeVideo() run at subscription, on whatever thread the transformer
    // sets up, instead of eagerly on the calling thread.
    Observable.defer(() ->
      Observable.just(mediaObject.mergeVideo())
    ).compose(RxSchedulers.schedulersTransformer())
      .doOnError(throwable -> hideLoading())
      .compose(bindUntilDestroy())
      .subscribe(s -> {
        // Loading is not hidden on success because compressMergedVideo shows it again until
        // compression reports back; mState returns to INIT so a later finish tap goes straight to
        // compression.
        mState = INIT_CAMERA_STATE;
        compressMergedVideo();
        MonitorReport.MonitorReportBuilder builder = MonitorReport.builder()
          .setReportName("/custom/api/driver/video_record")
          .setCode(0);
        Monitor2.getInstance().reportSlaEvent(builder.build());
      }, throwable -> {
        // Merge failures are reported with code 2; loading was already hidden by doOnError.
        Logger2.error(TAG, "Failed to mergeVideo.", throwable);
        showErrorToast(throwable);
        MonitorReport.MonitorReportBuilder builder = MonitorReport.builder()
          .setReportName("/custom/api/driver/video_record")
          .setCode(2).setMsg(throwable + "");
        Monitor2.getInstance().reportSlaEvent(builder.build());
      });
  }

  /**
   * Declared with throws Exception so it can be called from the Rx error lambda.
   */
  private void hideLoading() throws Exception {
    showLoading(false);
  }


  /**
   * Stops the current segment. merge continues into mergeVideo after a successful stop;
   * recordComplete marks that the overall time limit ended the recording.
   */
  public final void pauseRecord(boolean merge, boolean recordComplete) {
    Logger2.info(TAG, "pauseRecordVideo start");
    showLoading(true);
    binding.cameraView.stopRecordVideo(new StringCallback() {
      @Override
      public void onSuccess(String outputFilePath) {
        Logger2.info(TAG, "pauseRecordVideo onVideoRecordStop. outputFilePath:" + outputFilePath);
        // The segment is closed in mediaObject, then the display is reset with 0 so it shows only
        // the total of finished segments.
        showLoading(false);
        updateDeleteButton();
        mediaObject.stopRecord(RecordVideoActivity.this);
        updateRecordTime(0);
        // 如果recordComplete 为 true说明为总的完成事件
        if (recordComplete) {
          // Overall limit reached: the button is finished at once instead of being paused, and the
          // total record is flagged as ended.
          mediaObject.setTotalRecordEnd(true);
          binding.recordButton.finishRecordingImmediately();
          mState = PAUSE_RECORD_STATE;
        } else {
          binding.recordButton.stopRecording();
          mState = PAUSE_RECORD_STATE;
        }
        // Used by the finish button while recording, so stopping and merging happen in that order.
        if (merge) {
          mergeVideo();
        }
      }

      @Override
      public void onError(@NonNull Throwable error) {
        // On a stop failure mState is left as it was and no merge follows.
        showLoading(false);
        Logger2.error(TAG, "pauseRecordVideo onError.", error);
        binding.recordButton.reset();
        showErrorToast(error);
      }
    });
  }

  /**
   * Called only after the delete dialog is confirmed; removes the newest segment, clears the live
   * duration and sets PAUSE even when no segments remain.
   */
  public final void deleteLastRecordFile() {
    mediaObject.removeLastMedia();
    binding.recordButton.reset();
    updateRecordTime(0);
    mState = PAUSE_RECORD_STATE;
    updateDeleteButton();
    updateBackButton();
  }

  public final boolean isRecording() {
    return mState == START_RECORD_STATE;
  }

  /**
   * While busy the dialog cannot be cancelled, and the finish, record and delete controls are
   * disabled so no second stop, merge or delete can start.
   */
  public void showLoading(boolean show) {
    setLoadingCancelable(false);
    updateLoading(show);
    binding.imageViewTwo.setEnabled(!show);
    binding.recordButton.setEnabled(!show);
    binding.layoutTwo.setEnabled(!show);
    Logger2.info(TAG, "showLoading " + show);
  }

  /**
   * The delete control is shown only when a segment exists and the last one is not marked as
   * undeletable; onBackPressed applies the same condition.
   */
  public final void updateDeleteButton() {
    binding.layoutTwo
      .setVisibility(mediaObject.getMediaList().isEmpty() || mediaObject.isLastMediaPartDisableDelete() ? View.GONE
        : View.VISIBLE);
  }

  public final void showErrorToast(Throwable throwable) {
    ToastUtils.showShort(throwable.getMessage());
  }

  /**
   * The action runs only on confirm, and a null action is allowed; the cancel listener does
   * nothing beyond the dialog's own handling.
   */
  public final void showConfirmDialog(String confirmString, Runnable action) {
    new LayoutDialog(this, DialogStyles.confirm_dialog)
      .setText(ViewIds.dialog_message, confirmString)
      .setTextRes(ViewIds.dialog_confirm, ConfigKeys.confirm)
      .setTextRes(ViewIds.dialog_cancel, ConfigKeys.cancel)
      .setTextColor(ViewIds.dialog_message, DrawableRes2.dialog_message_text)
      .setVisibility(ViewIds.dialog_title, View.GONE)
      .setOnClickListener(ViewIds.dialog_confirm, new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (action != null) {
            action.run();
          }
        }
      }, true)
      .setOnClickListener(ViewIds.dialog_cancel, new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
      }, true)
      .show();
  }

  public final void showMaxTimeHint() {
    showMessage(
      getString(ConfigKeys.max_record_time_hint,
        MAX_RECORD_TIME_S),
      IconResources.ic_hint_max_time
    );
  }

  public final void showMinTimeHint() {
    showMessage(
      getString(ConfigKeys.min_record_time_hint,
        MIN_RECORD_TIME_S),
      IconResources.ic_hint_min_time
    );
  }

  /**
   * Example: the camera reports 3600 ms and finished segments total 4000 ms; 600 is subtracted,
   * giving 3000, the total is 7000 ms, or 7 s, shown as minute 0, second 7. The segment length is
   * also stored in mediaObject, and the whole seconds are returned.
   */
  public final long updateRecordTime(long recordDuration) {
    long globalDurationMs = Math.max(0, recordDuration - CAMERA_VIEW_START_SPENDING_MS);
    // totalTime and lastTotal are only logged; the display uses totalDurationMs.
    long totalTime = globalDurationMs + mediaObject.getLastTotalDuration();
    long lastTotal = mediaObject.getLastTotalDuration();
    Logger2.info(TAG, "showRecordTime recordDurationMs=" + globalDurationMs + ", getLastTotalDuration="
      + lastTotal + ", total=" + totalTime);
    long totalDurationMs = mediaObject.getLastTotalDuration() + globalDurationMs
      + DELETE_AFTER_CONTINUE_SPENDING_MS;
    long totalDurationS = TimeUnit.MILLISECONDS.toSeconds(totalDurationMs);
    int minute = (int) TimeUnit.SECONDS.toMinutes(totalDurationS);
    int second = (int) (totalDurationS % 60);
    mediaObject.setCurrentMediaDuration(globalDurationMs);
    // Below one whole second a fixed zero text is shown instead of the formatted time.
    if (totalDurationS > 0) {
      binding.textViewTwo
        .setText(getString(ConfigKeys.record_time_format,
          minute, second, 0, MAX_RECORD_TIME_S));
    } else {
      binding.textViewTwo.setText(ConfigKeys.record_time_zero);
    }
    // The button reads its progress from the shared mediaObject, so it must refresh after
    // setCurrentMediaDuration.
    binding.recordButton.refreshProgress();
    return totalDurationS;
  }

  public final void showTemporaryHint() {
    RxCallbacks.dispose(mHintHideDisposable);
    binding.textViewOne.setVisibility(View.VISIBLE);
    // Hides the storage hint 5 seconds later on the main thread.
    mHintHideDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
      @Override
      public void run() {
        binding.textViewOne.setVisibility(View.GONE);
      }
    }, 5L, TimeUnit.SECONDS);
  }

  /**
   * Compresses the merged file. The activity finishes after any status, but only status 2 sets
   * RESULT_OK with the compressed path; statuses 3 and -1 show a toast first.
   */
  public final void compressMergedVideo() {
    showLoading(true);
    VideoCompressManager2.getInstance().compressVideo(mediaObject.getMergeFilePath(),
      mediaObject.getTotalDuration(),
      (status, videoPath) -> {
        showLoading(false);
        if (status == 2) {
          Logger2.info(TAG, "compress success");
          // Segment files are cleared only after compression succeeds, so a failed compression
          // leaves them on disk.
          mediaObject.clearMediaFile(false);
          Intent intent = new Intent();
          intent.putExtra(KEY_VIDEO_COMPRESS_PATH, videoPath);
          setResult(RESULT_OK, intent);
        } else if (status == 3) {
          ToastUtils.showLong("vide compress fail");
          Logger2.info(TAG, "vide compress fail");
        } else if (status == -1) {
          ToastUtils.showLong("video origin file is not exist");
          Logger2.info(TAG, "video origin file is not exist");
        }
        //把这个界面结束掉
        finish();
      });
  }

  /**
   * Both kinds of file go into the tracking-number directory set in parseIntentParams; a missing
   * parent directory is created first.
   */
  public final File createVideoFile(boolean merge) {
    File file;
    if (merge) {
      file = new File(mediaObject.getVideoFileDir(), "merge_video_" +
        System.currentTimeMillis() + ".mp4");
    } else {
      file = new File(mediaObject.getVideoFileDir(), mediaObject.getMediaList().size() + "_" + System.currentTimeMillis()
        + ".mp4");
    }
    if (!file.getParentFile().exists()) {
      file.getParentFile().mkdirs();
    }
    FileUtils.prepareFile(file);
    return file;
  }

  /**
   * 是否可以继续录制
   */
  public final boolean canContinueRecord(boolean forceCheck) {
    // Storage is checked at most once per STORAGE_CHECK_INTERVAL_MS of recorded time unless
    // forced; after a check at 10000 ms, calls at smaller totals skip it until the total grows by
    // the interval.
    long currentTotalDuration = mediaObject.getTotalDuration();
    if (currentTotalDuration - mLastCheckedDuration >= VideoConstants.STORAGE_CHECK_INTERVAL_MS || forceCheck) {
      mLastCheckedDuration = currentTotalDuration;
      if (!VideoUtils.hasEnoughStorage()) {
        // Low storage stops an active segment without merging, and the hint explains why recording
        // stopped.
        if (isRecording()) {
          pauseRecord(false, false);
        }
        showTemporaryHint();
        return false;
      }
    }
    return true;
  }

  /**
   * Shared by tap and long-press end. At the overall limit nothing starts; while recording, the
   * tap is a pause request; otherwise it starts a new segment after a forced storage check.
   */
  public final void handleRecordButton() {
    if (mediaObject.isRecordMaxTime()) {
      showMaxTimeHint();
      binding.recordButton.reset();
    } else {
      if (isRecording()) {
        Logger2.info(TAG, "handleRecordButton: pause. CurrentDuration:" + mediaObject.getCurrentDuration());
        // The pause is refused while the current segment is under MIN_RECORD_DURATION; only the
        // button's look is reset.
        if (mediaObject.getCurrentDuration() < MIN_RECORD_DURATION) {
          ToastUtils.showShortRes(ConfigKeys.record_too_short);
          binding.recordButton.reset();
        } else {
          pauseRecord(false, false);
        }
      } else {
        Logger2.info(TAG, "handleRecordButton: internal start ");
        // 如果预剩余录制空间不够模拟一个预估的最长开销时间，如果不够提示，并且暂停。
        if (canContinueRecord(true)) {
          recordVideo();
        } else {
          binding.recordButton.reset();
        }
      }
    }
  }

  /**
   * Runs only after all permissions are granted; registers camera state, duration and error
   * callbacks, then binds the camera to this activity's lifecycle.
   */
  public final void setupCamera() {
    // 先检测是否还可以录制
    canContinueRecord(true);
    //add callback camera state
    binding.cameraView.setCameraStateCallback(new CameraView.CameraStateCallback() {

      @Override
      public void onCameraOpened() {

      }

      @Override
      public void onOpenError(@NonNull Throwable error) {
        Logger2.error(TAG, "onCloseCameraError.", error);
        showErrorToast(error);
      }

      @Override
      public void onCameraClosed() {

      }

      @Override
      public void onCameraError(@NonNull Throwable error) {
        Logger2.error(TAG, "onOpenCameraError.", error);
        showErrorToast(error);
      }

      @Override
      public void onPreviewStateChanged(boolean previewing) {
        // When preview stops the flash icon is shown as off, and the flash control is visible only
        // during preview.
        if (!previewing) {
          // 设置闪光灯图标为关闭状态。
          binding.imageViewThree.setImageResource(IconResources.ic_flash_off);
        }
        binding.imageViewThree.setVisibility(previewing ? View.VISIBLE : View.GONE);
      }

      @Override
      public void onRecordStateChanged(boolean recording) {

      }
    });
    //添加录制时长回调
    binding.cameraView
      .setVideoRecordDurationCallback(new CameraView.RecordDurationCallback() {
        @Override
        public void onProgress(long duration) {
          // Each progress tick refreshes the display and runs a non-forced storage check, which
          // can stop recording mid-segment.
          updateRecordTime(duration);
          // 为了防止在录制途中空间已经用完的情况
          canContinueRecord(false);
        }

        @Override
        public void onRemaining(long remainingDurationMs) {
          CameraViewUtils.ignore(this, remainingDurationMs);
        }

        @Override
        public void onFinish() {
          // The camera reached the per-segment limit set in recordVideo; the displayed total ends
          // CAMERA_VIEW_START_SPENDING_MS below the limit, rounded down to whole seconds.
          showMaxTimeHint();
          updateRecordTime(VideoConstants.MAX_RECORD_TIME_MS - mediaObject.getLastTotalDuration());
          pauseRecord(false, true);
        }

      });
    //add error listener
    CameraConfig2 cameraConfig = new CameraConfig2.CameraConfigBuilder().setVideoQuality(2)
      .setPreviewFullScreen(true).setUseFixedMediaRecorder(true).build();
    // Camera errors are logged, recorded with the crash service and reported with code 1.
    binding.cameraView.bindLifecycle(this, cameraConfig, new ErrorReporter.ErrorListener() {
      @Override
      public void onError(@NonNull Throwable e) {
        Logger2.error(TAG, "onReportException.", e);
        CrashService.getInstance().recordException(e);
        MonitorReport.MonitorReportBuilder builder = MonitorReport.builder()
          .setReportName("/custom/api/driver/video_record")
          .setCode(1).setMsg(e + "");
        Monitor2.getInstance().reportSlaEvent(builder.build());
      }
    });
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // parseIntentParams must come before initView, which passes mediaObject to the record button.
    setFullScreen();
    parseIntentParams();
    initView();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Permissions are requested on every start, so setupCamera can run again after returning to
    // the screen.
    checkPermissions();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Leaving the foreground stops an active segment without merging.
    if (mState == START_RECORD_STATE) {
      Logger2.info(TAG, "on onStop record video");
      //手机回到后台后强制停止录制
      pauseRecord(false, false);
    }
  }

  public final void parseIntentParams() {
    // The intent's MediaObject replaces the field, and its video directory is derived from its
    // tracking number.
    mediaObject = (MediaObject) getIntent().getParcelableExtra(KEY_VIDEO_MEDIA);
    mFirstFramePath = getIntent().getStringExtra(FIRST_FRAME_KEY);
    mTrackingNumber = mediaObject.getTrackingNumber();
    mediaObject.setVideoFileDir(VideoUtils.getCompressDir(mTrackingNumber));
    Logger2.info(TAG, "initParams. mTrackingNumber:" + mTrackingNumber
      + ", mFirstFramePath:" + mFirstFramePath);
  }

  public final void initView() {
    binding.recordButton.setMaxVideoTime(VideoConstants.MAX_RECORD_TIME_MS);
    binding.recordButton.setMediaPart(mediaObject);
    // Tap and the end of a long press take the same path.
    binding.recordButton.setVideoButtonListener(new RecordVideoButton.VideoButtonListener() {
      @Override
      public void onLongPressEnd() {
        handleRecordButton();
      }

      @Override
      public void onClick() {
        handleRecordButton();
      }
    });
    binding.imageViewTwo.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Finishing needs at least MIN_RECORD_TIME_S of total recording. After that the state
        // chooses the path: PAUSE merges, INIT compresses the already merged file, and START stops
        // the segment and then merges.
        if (mediaObject.getTotalDuration() < TimeUnit.SECONDS
          .toMillis(MIN_RECORD_TIME_S)) {
          showMinTimeHint();
        } else {
          if (mState == PAUSE_RECORD_STATE) {
            //当暂停了录制以后，可以点击完成
            mergeVideo();
          } else if (mState == INIT_CAMERA_STATE) {
            compressMergedVideo();
          } else {
            pauseRecord(true, false);
          }
        }
      }
    });
    binding.layoutTwo.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The confirmation text includes the current segment count.
        final Runnable action = () -> deleteLastRecordFile();
        showConfirmDialog(getString(ConfigKeys.delete_segments_confirm,
          mediaObject.getMediaList().size()), action);
      }
    });
    binding.imageViewThree.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggles between flash modes 1 and 4; any mode other than 1 switches back to 1.
        if (binding.cameraView.getFlashMode() == 1) {
          //设置闪光灯图标为开启状态。
          binding.cameraView.setFlashMode(4);
          binding.imageViewThree.setImageResource(IconResources.ic_flash_on);
        } else {
          binding.cameraView.setFlashMode(1);
          binding.imageViewThree.setImageResource(IconResources.ic_flash_off);
        }
      }
    });
    binding.imageViewOne.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The back icon goes through the same discard check as system back.
        onBackPressed();
      }
    });
    // Sets the time display to its zero state before any recording.
    updateRecordTime(0);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode,
    @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result for request 100 is relayed to this screen's caller with its VideoCompressBean, and
    // then this screen finishes.
    if (requestCode == 100 && resultCode == RESULT_OK) {
      VideoCompressBean compressBean = (VideoCompressBean) data.getSerializableExtra(KEY_COMPRESS_BEAN);
      Intent intent = new Intent();
      intent.putExtra(KEY_COMPRESS_BEAN, compressBean);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // Leaves directly when there is nothing deletable to lose; otherwise, after confirmation, it
    // clears the segment files before finishing.
    if (mediaObject.getMediaList().isEmpty() || mediaObject.isLastMediaPartDisableDelete()) {
      super.onBackPressed();
    } else {
      showConfirmDialog(getString(ConfigKeys.discard_record_confirm), new Runnable() {
        @Override
        public void run() {
          Logger2.info(TAG, "onBackPressed clearMediaFile");
          mediaObject.clearMediaFile(false);
          finish();
        }
      });
    }
  }

  /**
   * Denial and the redirect-to-settings case both finish the screen; setupCamera runs only from
   * onGranted.
   */
  public void checkPermissions() {
    String[] permissions = new String[] {
      Manifest.permission.CAMERA,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.RECORD_AUDIO
    };
    PermissionHelper.requestPermissions(this, new PermissionListener() {
      //用户拒绝了权限请求
      @Override
      public void onSettings(Context context, List<String> settingsList) {
        Logger2.info(TAG, "permission onPermissionDeniedAndReject");
        finish();
      }

      //用户允许了权限请求
      @Override
      public void onGranted(List<String> grantedList) {
        setupCamera();
        Logger2.info(TAG, "all permission onGranted");
      }

      //用户不同意权限不允许不谢问
      @Override
      public void onDenied(List<String> deniedList) {
        finish();
      }
    }, permissions);
  }

  public final void updateBackButton() {
    // The control is visible whenever at least one segment exists.
    binding.layoutOne.setVisibility(mediaObject.getMediaList().isEmpty() ? View.GONE :
      View.VISIBLE);
  }

  @NonNull
  @Override
  public BaseActivityRecordVideoBinding createBinding() {
    return BaseActivityRecordVideoBinding.inflate(getLayoutInflater());
  }
}
