/*
 * Keeps one process-wide registry that maps store interface types to implementations loaded by
 * class name through reflection. init records the context and toggle config, then registers a
 * fixed set of four implementations, each initialized with that context and config. init therefore
 * has to run before getProvider can return anything.
 */
package app.store;

import android.content.Context;

import androidx.annotation.Nullable;

import app.toggle.ToggleState;
import store.ContextInitializer;
import store.FileInitializer;
import store.ModuleInitializer;
import store.PreferencesProvider;
import store.StoreInitializer;
import store2.StoreLogger;

import java.util.HashMap;
import java.util.Map;

public class StoreRouter {

  public final Map<Class<? extends ContextInitializer>, ContextInitializer> providers =
      new HashMap<>();
  public ToggleState config;
  public Context context;

  /**
   * The holder class delays creating the singleton until getInstance first touches it, and JVM
   * class initialization makes that creation thread-safe.
   */
  public static class InstanceHolder {

    public static final StoreRouter INSTANCE = new StoreRouter();

    public static StoreRouter getInstance() {
      return INSTANCE;
    }
  }

  public static StoreRouter getInstance() {
    return InstanceHolder.getInstance();
  }

  public StoreRouter() {
  }

  public synchronized void init(Context context, ToggleState config) {
    this.context = context;
    this.config = config;
    registerAll();
  }

  public final void registerProvider(Class<? extends ContextInitializer> type, String implClassName) {
    ContextInitializer provider = null;
    try {
      // The class needs a public no-argument constructor; a missing class or constructor is caught
      // below and leaves the type unregistered.
      provider = (ContextInitializer) Class.forName(implClassName).getConstructor().newInstance();
      provider.initialize(context, config);
    } catch (Exception e) {
      StoreLogger.log(1, "Load provider error: " + e.toString());
      e.printStackTrace();
    }

    if (provider != null) {
      // Calling init again re-creates every provider and replaces the earlier map entries.
      providers.put(type, provider);
    }
  }

  public void registerAll() {
    registerProvider(FileInitializer.class, "com.dalveren.sc.store.file.wrapper.FileWrapper");
    registerProvider(PreferencesProvider.class, "com.dalveren.sc.store.kv.wrapper.KvWrapper");
    registerProvider(ModuleInitializer.class, "com.dalveren.sc.store.memory.wrapper.CacheWrapper");
    registerProvider(StoreInitializer.class, "com.dalveren.sc.store.db.DbWrapper");
  }

  @Nullable
  public ContextInitializer getProvider(Class<? extends ContextInitializer> type) {
    ContextInitializer provider = providers.get(type);
    if (provider == null) {
      StoreLogger.log(1,
          "Cannot get provider. Check router initialization or the dependency of store type.");
    }
    return provider;
  }
}
