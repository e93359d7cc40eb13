/*
 * Key names for IPC parameter bundles; the parameter keys get an index appended.
 */
package ipc;

public class BundleKeys {
  public static String KEY_PARAM_COUNT = "param_count";
  public static String KEY_PARAM_TYPE_PREFIX = "param_type_";
  public static String KEY_PARAM_PREFIX = "param_";
  public static String KEY_RESULT = "result";
}
