package camera2;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

import callback2.ResultCallback;
import callback2.StringCallback;
import callback2.SurfaceInitCallback;
import callback2.VoidCallback;

import com.dalveren.sc.media.camera.CameraConfig2;

/**
 * 统一的摄像头能力接口，封装不同摄像头API的差异
 */
public interface CameraCapture<T> {

  /**
   * 初始化摄像头功能
   * @param context 安卓环境上下文，用于对摄像头信息的查询
   * @param config 传入的录制配置
   */
  void initialize(@NonNull Context context, @NonNull CameraConfig2 config);

  /**
   * 销毁初始化摄像头功能
   */
  void destroy();

  /**
   * 打开摄像头
   * @param cameraId 要打开的摄像头的 id
   * @param callback 当摄像头参数加载完成时的回调接口
   */
  void open(
      @NonNull T cameraId,
      final SurfaceInitCallback<T> callback);

  /**
   * 停止录制
   * @param callback 录制完成文件路径
   */
  void stopRecording(final StringCallback callback);

  /**
   * 根据设备位置查询所使用的镜头id
   *
   * @param cameraPosition 位置
   * @return 镜头id
   */
  T getCameraIdForFacing(int cameraPosition);

  /**
   * 当前摄像头方向
   * @return 摄像头方向
   */
  int getCameraPosition();

  /**
   * 检查是否支持前置和后置摄像头
   * @return 是否支持
   */
  boolean hasBothCameras();

  /**
   * 查询闪光灯模式
   * @return 当前闪光灯模式
   */
  int getFlashMode();

  /**
   * 设置闪光灯模式
   * @param flash 指定的闪光灯模式
   */
  void setFlashMode(int flash);

  /**
   * 当前的镜头是否为后置
   * @return 是否为后置镜头
   */
  boolean isBackCamera();

  /**
   * 开始录制视频
   * @param outputFile 输出文件
   * @param callback 录制开始结果回调
   */
  void startRecording(@NonNull File outputFile, VoidCallback callback);

  /**
   * 关闭摄像头
   * @param callback 结果回调：参数值为当前使用的 cameraId
   */
  void close(ResultCallback<T> callback);
}
