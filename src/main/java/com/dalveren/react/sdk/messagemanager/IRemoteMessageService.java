package com.dalveren.react.sdk.messagemanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Sends JS events and MESSAGE ids across processes, addressed by App route name. Delivery happens
 * once per process that hosts the target apps.
 */
public interface IRemoteMessageService {

  /**
   * 发送JS事件至指定App路由
   *
   * @param appName 发送事件的App路由
   * @param jsEvent 发送事件名称
   * @param data    发送的数据
   */
  void emitJsEvent(@NonNull String appName, @NonNull String jsEvent, Object data);

  /**
   * 发送JS事件至所有App路由
   *
   * @param jsEvent 发送事件名称
   * @param data    发送的数据
   */
  void emitJsEventToAll(@NonNull String jsEvent, Object data);

  /**
   * 发送Message至指定App路由
   *
   * @param appName 指定App路由
   * @param msgId   msgId
   * @param msg     消息体
   */
  void sendMessage(@MESSAGE int msgId, @NonNull String appName, @Nullable String msg);

  /***
   * 发送Message至所有App路由
   *
   * @param msgId  msgId
   * @param msg     消息体
   */
  void sendMessageToAll(@MESSAGE int msgId, @Nullable String msg);

  /***
   * 发送Message至指定App路由列表
   *
   * @param msgId  msgId
   * @param appNameList 指定App路由
   * @param msg 消息体
   */
  void sendMessage(@MESSAGE int msgId, @NonNull ArrayList<String> appNameList, @Nullable String msg);


}
