package com.dalveren.react.sdk.packagemanager.update;

/**
 * 上层调用根据bundle信息和更新后的版本进行更新完之后的冗余文件整理
 * 只提供具体操作方法（无需判断逻辑）
 */

public interface IOrganizer {

  /**
   * 删除无用的
   *
   * @param path    包根目录
   * @param version 目前保留的版本
   */
  void deleteUselessPackage(String path, int version);
}
