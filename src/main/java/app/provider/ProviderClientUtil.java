/*
 * Wraps ContentResolver access to a provider by URI. Clients are acquired as unstable, so a crash
 * in the provider's process does not take the caller down. They are fetched with retries, used for
 * one call and then released. Errors are logged and become null returns rather than exceptions.
 */
package app.provider;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import ipc.LogUtils;

public class ProviderClientUtil {

  public static ContentProviderClient acquireClient(Context context, Uri uri) {
    ContentProviderClient client = null;
    try {
      client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    } catch (Exception e) {
      LogUtils.error("ContentProviderCompat", e);
    }
    return client;
  }

  /**
   * Makes at most count attempts, sleeping retryInterval milliseconds between them and stopping at
   * the first non-null client. With count 3 and interval 100, three failures cost two 100 ms
   * sleeps. A count of 1 or less makes a single attempt.
   */
  public static ContentProviderClient acquireClientWithRetry(Context context, Uri uri, int count,
      int retryInterval) {
    ContentProviderClient client = acquireClient(context, uri);
    if (client == null) {
      for (int i = 0; i < count - 1; i++) {
        if (client != null) {
          break;
        }
        SystemClock.sleep(retryInterval);
        client = acquireClient(context, uri);
      }
    }
    return client;
  }

  public static void releaseClient(ContentProviderClient client) {
    if (client == null) {
      return;
    }
    try {
      // close() exists from API 24; older releases only have release().
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        client.close();
      } else {
        client.release();
      }
    } catch (Exception e) {
      LogUtils.error("ContentProviderCompat", e);
    }
  }

  public static Bundle callWithRetry(Context context, Uri uri, int count, int retryInterval,
      String method, String arg, Bundle extra) {
    ContentProviderClient client = null;
    try {
      client = acquireClientWithRetry(context, uri, count, retryInterval);
      if (client == null) {
        LogUtils.info("ContentProviderCompat", "获取ContentProviderClient为空");
        return null;
      } else {
        return client.call(method, arg, extra);
      }
    } catch (RemoteException e) {
      LogUtils.error("ContentProviderCompat", e);
    } catch (Exception e) {
      LogUtils.error("ContentProviderCompat", e);
    } finally {
      // Runs in finally, so the client is freed after a result, a null client or an exception
      // alike.
      releaseClient(client);
    }
    return null;
  }
}
