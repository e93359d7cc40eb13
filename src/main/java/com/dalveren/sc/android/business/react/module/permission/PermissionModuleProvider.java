/*
 * Bridges permission checks and requests from a React-side caller to Android runtime permissions.
 * Both entry points first require a non-null activity, a non-empty permission list, and an
 * activity that is an IReactHost whose react tag equals the caller's; on the first failure they
 * resolve an error and return. Short names are turned into Android permission or permission-group
 * strings by mapPermission. The check path resolves one boolean per name, in input order, while
 * the request path hands the mapped array to PermissionRequester and resolves from its granted or
 * denied callback.
 */
package com.dalveren.sc.android.business.react.module.permission;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.bridge.modules.app.permissions.IAppPermissionModuleProvider;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.addon.common.DataResponse;
import com.dalveren.react.sdk.bridge.protocol.ReactPermissionResponse;
import com.dalveren.web.sdk.bridge.protocol.permissions.CheckPermissionRequest;
import com.dalveren.web.sdk.bridge.protocol.permissions.RequestPermissionRequest;

import app.json.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionRequester;

public class PermissionModuleProvider implements IAppPermissionModuleProvider {

  /**
   * Matches the short name exactly and case-sensitively; e.g. "camera" gives
   * android.permission.CAMERA, while "Camera", null or any unlisted name falls through to the
   * empty string.
   */
  public final String mapPermission(String reactPermission) {
    if ("storage".equals(reactPermission)) {
      return "android.permission.WRITE_EXTERNAL_STORAGE";
    }
    if ("contact".equals(reactPermission)) {
      return "android.permission.READ_CONTACTS";
    }
    if ("sms".equals(reactPermission)) {
      return "android.permission.READ_SMS";
    }
    if ("camera".equals(reactPermission)) {
      return "android.permission.CAMERA";
    }
    // The last three names map to permission-group strings rather than single permissions.
    if("location".equals(reactPermission)) {
      return "android.permission-group.LOCATION";
    }
    if("calendar".equals(reactPermission)) {
      return "android.permission-group.CALENDAR";
    }
    if("record_audio".equals(reactPermission)) {
      return "android.permission-group.MICROPHONE";
    }
    // Unknown names yield an empty string rather than null, so the result is always a non-null
    // value.
    return "";
  }

  @Override
  public void checkAppPermission(Activity activity, int reactTag, CheckPermissionRequest option,
      PromiseResolver<DataResponse<ReactPermissionResponse>> resolver) {
    // 对参数进行简单校验：activity不为空、权限列表不为空
    if (activity == null) {
      resolver.resolve(DataResponse.error("activity is null"));
      return;
    }
    if (option == null || option.getPermissionList() == null || option.getPermissionList().size() == 0) {
      resolver.resolve(DataResponse.error("param is error"));
      return;
    }

    // The tag check runs only after the parameters pass, so a bad list reports "param is error"
    // even when the tag also mismatches.
    if (!isReactTagMatch(activity, reactTag)) {
      resolver.resolve(DataResponse.error("reactTag not match"));
      return;
    }
    // 调用通用的权限校验框架
    List<String> permissionList = option.getPermissionList();
    int size = permissionList.size();
    // Sized to the input so the result has one entry per requested name, in the same order; e.g.
    // ["camera", "sms"] gives two booleans, with index 0 for camera.
    List<Boolean> permissionGrantedList = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      boolean granted = ActivityUtils.hasPermission(activity, mapPermission(permissionList.get(i)));
      permissionGrantedList.add(granted);
    }
    resolver.resolve(DataResponse.success(new ReactPermissionResponse(permissionGrantedList)));
  }

  /**
   * True only when the activity implements IReactHost and its tag equals reactTag; a null activity
   * also fails the instanceof test.
   */
  public boolean isReactTagMatch(Activity activity, int reactTag) {
    if (activity == null || !(activity instanceof IReactHost)) {
      return false;
    }
    IReactHost iReactHost = (IReactHost) activity;
    return iReactHost.getReactTag() == reactTag;
  }

  public final void requestPermissions(Activity activity, List<String> permissionList,
      PromiseResolver<DataResponse<ReactPermissionResponse>> resolver) {
    // Below API level 23 (M) this resolves an error at once, without asking the user.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      resolver.resolve(DataResponse.<ReactPermissionResponse>error("android sdk版本低于M，不用动态申请权限，确认调用该方法之前检查是否有权限了吗？"));
      return;
    }

    // permissionList must be non-null here; requestAppPermission checks that before calling.
    int size = permissionList.size();
    String[] permissions = new String[size];
    for (int i = 0; i < size; i++) {
      permissions[i] = mapPermission(permissionList.get(i));
    }

    // The lambdas below capture resolver directly, so the result reaches the caller without
    // reading this field.
    pendingResolver = resolver;
    PermissionRequester.with(activity).request()
        .permission(permissions)
        .onGranted(grantedList -> resolveGranted(permissions, resolver, grantedList))
        .onDenied(deniedList -> resolveDenied(resolver, deniedList))
        .start();
  }

  /**
   * Adds one true per mapped permission without reading grantedList, so the response length always
   * equals the requested count.
   */
  public static void resolveGranted(String[] permissions, PromiseResolver resolver,
      List grantedList) {
    List<Boolean> permissionGrantedList = new ArrayList<>(permissions.length);
    for (int i = 0; i < permissions.length; i++) {
      permissionGrantedList.add(true);
    }
    resolver.resolve(DataResponse.success(new ReactPermissionResponse(permissionGrantedList)));
  }

  /**
   * Every denial resolves a bare error with no per-permission detail.
   */
  public static void resolveDenied(PromiseResolver resolver, List deniedList) {
    resolver.resolve(DataResponse.error());
  }

  /**
   * Each call to requestPermissions overwrites this with the latest resolver.
   */
  public PromiseResolver<DataResponse<ReactPermissionResponse>> pendingResolver;

  @Override
  public void requestAppPermission(Activity activity, int reactTag, RequestPermissionRequest option,
      PromiseResolver<DataResponse<ReactPermissionResponse>> resolver) {
    // 对参数进行简单校验：activity不为空、权限列表不为空
    if (activity == null) {
      resolver.resolve(DataResponse.error("activity is null"));
      return;
    }
    if (option == null || option.getPermissionList() == null || option.getPermissionList().size() == 0) {
      resolver.resolve(DataResponse.error("param is error"));
      return;
    }

    if (!isReactTagMatch(activity, reactTag)) {
      resolver.resolve(DataResponse.error("reactTag not match"));
      return;
    }
    // Parameters are already validated, so the list passed on is non-null and non-empty.
    requestPermissions(activity, option.getPermissionList(),resolver);
  }
  /**
   * Forwards the system's permission result callback to listener; when listener is null the result
   * is dropped.
   */
  public static class PermissionFragment extends Fragment {
    public PermissionResultListener listener;
    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        @NonNull String[] permissions,
        @NonNull int[] grantResults) {
      if (listener != null) {
        listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }

    public interface PermissionResultListener {
      void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }
  }
}
