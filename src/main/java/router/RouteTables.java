/*
 * Holds ARouter's process-wide registries as static maps and lists: route groups by name, route
 * metadata by path, provider instances by class, and interceptors.
 */
package router;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.android.arouter.base.UniqueKeyTreeMap;

public class RouteTables {
  public static Map<String, Class<? extends IRouteGroup>> routeGroups = new HashMap<>();

  public static Map<String, RouteMeta> routes = new HashMap<>();

  /**
   * Keyed by provider class, so each class maps to a single instance.
   */
  public static Map<Class, IProvider> providers = new HashMap<>();

  public static Map<String, RouteMeta> routeMetas = new HashMap<>();

  /**
   * Keys iterate in ascending priority. A second interceptor with an existing priority is rejected
   * with this message, with the priority filled in.
   */
  public static Map<Integer, Class<? extends IInterceptor>> interceptorsByPriority = new UniqueKeyTreeMap<>("More than one interceptors use same priority [%s]");

  public static List<IInterceptor> interceptors = new ArrayList<>();
}
