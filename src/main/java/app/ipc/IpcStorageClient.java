/*
 * Implements DataStore by forwarding save, load and clear to a main-process IPC provider, which is
 * fetched on first use and then reused. Empty or null keys are ignored. Any exception from the
 * remote side is logged, not thrown, so callers never see a failure directly.
 */
package app.ipc;

import android.text.TextUtils;

import com.dalveren.servicepoint.base.alsatia.provider.IMainProcessIPCProvider;

import app.common2.IpcProviders;
import app.datastore.DataStore;

import logcore.Logger2;

public class IpcStorageClient implements DataStore {

  public IMainProcessIPCProvider remoteProvider;

  public final IMainProcessIPCProvider getRemoteProvider() {
    // The provider is cached only once a lookup returns non-null, so a null result is looked up
    // again on the next call.
    if (null == remoteProvider) {
      remoteProvider = IpcProviders.getMainProvider();
    }
    return remoteProvider;
  }

  @Override
  public void save(String key, String data, boolean async) {
    if (TextUtils.isEmpty(key)) {
      return;
    }
    Logger2.info("Service_Point_RN", "save() key: " + key + "  data:" + data + "  persist:" + async);
    try {
      getRemoteProvider().save(key, data, async);
    } catch (Exception e) {
      Logger2.error("Service_Point_RN", "save() error: " + e.getMessage(), e);
    }
  }

  @Override
  public String load(String key) {
    // An empty string comes back for an empty key or when the remote load throws; otherwise the
    // remote value is returned as it is.
    String result = "";
    if (TextUtils.isEmpty(key)) {
      return result;
    }
    try {
      result = getRemoteProvider().load(key);
    } catch (Exception e) {
      Logger2.error("Service_Point_RN", "load() key:" + key + " error:" + e.getMessage(), e);
    }
    Logger2.info("Service_Point_RN", "load()  key:" + key + " result:" + result);
    return result;
  }

  @Override
  public void clear(String key) {
    Logger2.info("Service_Point_RN", "clear() key: " + key);
    try {
      if (TextUtils.isEmpty(key)) {
        return;
      }
      getRemoteProvider().clear(key);
    } catch (Exception e) {
      Logger2.error("Service_Point_RN", "clear() error: " + e.getMessage(), e);
    }
  }
}
