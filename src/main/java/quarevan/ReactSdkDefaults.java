/*
 * Default factories and values for the React SDK setup; only createHttpClientBuilder reads its
 * ReactInterface argument. Each OkHttp builder goes through TLSUtil.enableTls.
 * newDefaultHttpBuilder also sets the connect, read and write timeouts to 0 and adds a
 * ReactCookieJarContainer, and createHttpClientBuilder adds the interface's interceptors to such a
 * builder. The disabled check returns false and every other getter returns null.
 */
package quarevan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.modules.network.ReactCookieJarContainer;
import com.dalveren.react.sdk.config.HotUpdateConfig;
import com.dalveren.react.sdk.config.IBaseConfig;
import com.dalveren.react.sdk.config.IDebugConfig;
import com.dalveren.react.sdk.config.NavigateConfig;
import com.dalveren.react.sdk.config.ProcessConfig;
import com.dalveren.react.sdk.config.ReactInstanceManagerConfig;
import com.dalveren.react.sdk.config.ReactInterface;
import com.dalveren.react.sdk.log.ILog;
import com.dalveren.react.sdk.net.tls.TLSUtil;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class ReactSdkDefaults {

  public static boolean isDefaultDisabled(final ReactInterface reactInterface) {
    return false;
  }

  @Deprecated
  public static @Nullable Collection getDeprecatedCollection(final ReactInterface reactInterface) {
    return null;
  }

  public static @NonNull OkHttpClient.Builder newDefaultHttpBuilder() {
    // In OkHttp a timeout of 0 means none, so calls through this builder wait without limit.
    OkHttpClient.Builder builder = new OkHttpClient.Builder()
      .connectTimeout(0, TimeUnit.MILLISECONDS)
      .readTimeout(0, TimeUnit.MILLISECONDS)
      .writeTimeout(0, TimeUnit.MILLISECONDS)
      .cookieJar(new ReactCookieJarContainer());
    TLSUtil.enableTls(builder);
    return builder;
  }

  /**
   * Keeps OkHttp's default timeouts and sets no cookie jar.
   */
  public static @NonNull OkHttpClient.Builder newTlsHttpBuilder() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    TLSUtil.enableTls(builder);
    return builder;
  }

  /**
   * Returns the TLS builder as is; reactInterface is not read.
   */
  public static @NonNull OkHttpClient.Builder createPlainHttpBuilder(final ReactInterface reactInterface) {
    return newTlsHttpBuilder();
  }

  public static @NonNull OkHttpClient.Builder createHttpClientBuilder(final ReactInterface reactInterface) {
    // A fresh builder is made on each call, so interceptors from earlier calls never pile up.
    OkHttpClient.Builder httpClientBuilder = newDefaultHttpBuilder();
    // A null collection leaves the builder without added interceptors.
    final Collection<Interceptor> interceptors = reactInterface.getOkHttpInterceptors();
    if (interceptors != null) {
      for (Interceptor interceptor : interceptors) {
        // Null entries are skipped, and an interceptor already added, judged by equals, is not
        // added twice.
        if (interceptor != null && !httpClientBuilder.interceptors().contains(interceptor)) {
          httpClientBuilder.addInterceptor(interceptor);
        }
      }
    }
    return httpClientBuilder;
  }

  public static ProcessConfig getProcessConfig(final ReactInterface reactInterface) {
    return null;
  }

  public static IBaseConfig getBaseConfig(final ReactInterface reactInterface) {
    return null;
  }

  public static NativeModuleCallExceptionHandler getExceptionHandler(final ReactInterface reactInterface) {
    return null;
  }

  public static ILog getLogger(final ReactInterface reactInterface) {
    return null;
  }

  public static IDebugConfig getDebugConfig(final ReactInterface reactInterface) {
    return null;
  }

  public static HotUpdateConfig getHotUpdateConfig(final ReactInterface reactInterface) {
    return null;
  }

  public static NavigateConfig getNavigateConfig(final ReactInterface reactInterface) {
    return null;
  }

  public static ReactInstanceManagerConfig getInstanceManagerConfig(final ReactInterface reactInterface) {
    return null;
  }

}
