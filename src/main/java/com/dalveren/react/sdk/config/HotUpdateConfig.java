/*
 * Declares the hot-update settings an implementer supplies, along with two source-only
 * annotations. Lint uses them to limit the runtime environment to five named strings and the MD5
 * check level to four ints.
 */
package com.dalveren.react.sdk.config;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

/**
 * 热更新配置
 */
public interface HotUpdateConfig {

  /**
   * 是否启用热更新开关
   */
  boolean isEnableHotUpdate();

  /**
   * 是否启用静默更新
   */
  boolean openSilentUpdate();

  /**
   * 静默更新模式下，部分包限制静默更新
   * @return 不进行静默更新的bundle
   */
  List<String> disableSilentUpdateBundles();

  /**
   * 是否启用 bundle 修复
   */
  boolean openHotfix();

  String getManifestUrl();

  /**
   * Returns an environment string; RuntimeEnv lists the named values, though this return type
   * carries no annotation.
   */
  String getRuntimeEnv();

  /**
   * Lint flags ints outside CheckMD5Config here, but nothing checks the value at run time.
   */
  @CheckMD5Config
  int getCheckMD5Config();

  HashMap<String,Object> getUpdateExtraParams();

  /**
   * 活跃的RN环境
   */
  @StringDef({
      RuntimeEnv.ENV_DR,
      RuntimeEnv.ENV_TEST,
      RuntimeEnv.ENV_UAT,
      RuntimeEnv.ENV_STAGING,
      RuntimeEnv.ENV_LIVE
  })
  @Retention(RetentionPolicy.SOURCE)
  @interface RuntimeEnv {
    String ENV_DR = "dr";
    String ENV_TEST = "test";
    String ENV_UAT = "uat";
    String ENV_STAGING = "staging";
    String ENV_LIVE = "live";
  }

  /**
   * 下载Android端最新bundle时，是否进行md5校验
   */
  @IntDef({
      // CHECK_NONE is -1, so the real check levels start at 0 with the zip-only check.
      CheckMD5Config.CHECK_NONE,
      CheckMD5Config.CHECK_ZIP,
      CheckMD5Config.CHECK_JS_FILE,
      CheckMD5Config.CHECK_ALL
  })
  @interface CheckMD5Config {
    //不进行md5校验
    int CHECK_NONE = -1;
    //仅校验下载的Bundle.zip包
    int CHECK_ZIP = 0;
    //校验解压后的页面js产物bundle.js文件
    int CHECK_JS_FILE = 1;
    //校验解压后的页面js产物bundle.js文件及其他打包上传的静态资源的MD5值
    int CHECK_ALL = 2;
  }
}
