package app.uploader;

import androidx.annotation.NonNull;

import logcore.LogWriter;
import logcore.UploadHandler;

/**
 * 日志配置参数接口。
 */
public interface LogParams {

  /**
   * @return 日志写入是否启用
   */
  boolean isEnabled();

  /**
   * @return 用于匹配上传配置项的 device_id，并作为上传文件名后缀
   */
  String getAppId();

  /**
   * @return 是否调试模式
   */
  boolean isDebugMode();

  /**
   * @return 日志上传路径
   */
  String getUploadPath();

  /**
   * @return 远程存储 URL
   */
  String getStorageUrl();

  /**
   * @return 自定义 {@link LogWriter}
   */
  LogWriter getLogWriter();

  /**
   * 未捕获异常回调。
   */
  void onUncaughtException(@NonNull Thread thread, @NonNull Throwable throwable);

  /**
   * @return 当前用户 ID，用于匹配上传配置项的 user_id
   */
  String getUserId();

  /**
   * @return 设备 ID，用于上传路径拼接
   */
  String getDeviceId();

  /**
   * @return 最大保存最近多少天
   */
  int getExpireDays();

  /**
   * @return 写日志的间隔毫秒数
   */
  long getWriteInterval();

  /**
   * @return 处理上传配置的 {@link UploadHandler}
   */
  UploadHandler getConfigParser();
}
