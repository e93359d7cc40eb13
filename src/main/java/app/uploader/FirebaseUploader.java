package app.uploader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import logcore.Logger2;
import n8.e0_2;

public class FirebaseUploader extends LogUploader {

  public static void onUploadFailure(Exception exception) {
    Logger2.error("FirebaseStorageUploader", "upload Fail", exception);
  }

  public static void onUploadSuccess(Context context, File logFile, long logTime, e0_2.b_2 taskSnapshot) {
    LogUtils.updateRecord(context, logFile, logTime);
    Logger2.info("FirebaseStorageUploader", "upload Success");
  }
  /**
   *
   * @param logFile 日志文件
   * @param logTime 日志时间
   * @param uploadId 上传目录标识
   */
  @Override
  public void uploadFile(File logFile, long logTime, String uploadId){

    if (!logFile.isFile()) {
      Logger2.warn("FirebaseStorageUploader", "log path is invalid " + logFile);
      return;
    }
    Context context = LoggerMgr.application;
    String deviceId = LoggerMgr.params.getDeviceId2();
    String storageUrl = LoggerMgr.params.getStorageUrl();
    String uploadPath = LoggerMgr.params.getUploadPath();

    if (context == null || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(storageUrl) || TextUtils.isEmpty(uploadPath)) {
      return;
    }
    UploadRecord uploadRecord = LogUtils.readRecord(context);
    long uploadedFileSize = uploadRecord.getFileSize(logFile.getName());
    if(uploadedFileSize >= logFile.length()){
      return;
    }
    String childPath = uploadPath + "/" + uploadId + "/" + deviceId;

    n8.i_2 storageRef = n8.d_2.g(storageUrl).k().c(childPath);
    String logName = LogUtils.formatDate(logTime, logFile.getName()) + "_" + LoggerMgr.params.getAppId();
    n8.i_2 ossRef =
        storageRef.c(logName + "_" + System.currentTimeMillis());
    ossRef.C(Uri.fromFile(logFile))
        .f(e -> onUploadFailure(e))
        .h(taskSnapshot -> onUploadSuccess(context, logFile, logTime, taskSnapshot));

  }
}
