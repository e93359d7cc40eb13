/*
 * Uploads one local log file to Firebase Storage and updates the upload record once the upload
 * succeeds. uploadFile checks the file and the LoggerMgr settings, then compares the file's length
 * with the size recorded for it, and only then starts an asynchronous putFile whose listeners call
 * the two static callbacks.
 */
package app.uploader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import logcore.Logger2;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

public class FirebaseUploader extends LogUploader {

  public static void onUploadFailure(Exception exception) {
    Logger2.error("FirebaseStorageUploader", "upload Fail", exception);
  }

  /**
   * Runs only from the success listener, so a failed upload leaves the record unchanged and the
   * same file is considered again on the next pass.
   */
  public static void onUploadSuccess(Context context, File logFile, long logTime, UploadTask.TaskSnapshot taskSnapshot) {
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

    // isFile is false for both missing paths and directories.
    if (!logFile.isFile()) {
      Logger2.warn("FirebaseStorageUploader", "log path is invalid " + logFile);
      return;
    }
    Context context = LoggerMgr.application;
    String deviceId = LoggerMgr.params.getDeviceId();
    String storageUrl = LoggerMgr.params.getStorageUrl();
    String uploadPath = LoggerMgr.params.getUploadPath();

    // Unlike the check above, this return logs nothing.
    if (context == null || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(storageUrl) || TextUtils.isEmpty(uploadPath)) {
      return;
    }
    UploadRecord uploadRecord = LogUtils.readRecord(context);
    // The record is keyed by file name, and the upload is skipped when the stored size is at least
    // the file's current length, so a file that has grown since its last upload is sent again.
    long uploadedFileSize = uploadRecord.getFileSize(logFile.getName());
    if(uploadedFileSize >= logFile.length()){
      return;
    }
    // For example, upload path "logs", uploadId "u1" and device id "d9" give "logs/u1/d9".
    String childPath = uploadPath + "/" + uploadId + "/" + deviceId;

    StorageReference storageRef = FirebaseStorage.getInstance(storageUrl).getReference().child(childPath);
    String logName = LogUtils.formatDate(logTime, logFile.getName()) + "_" + LoggerMgr.params.getAppId();
    // The current-time suffix gives each upload of the same log its own object name.
    StorageReference ossRef =
        storageRef.child(logName + "_" + System.currentTimeMillis());
    ossRef.putFile(Uri.fromFile(logFile))
        .addOnFailureListener(e -> onUploadFailure(e))
        .addOnSuccessListener(taskSnapshot -> onUploadSuccess(context, logFile, logTime, taskSnapshot));

  }
}
