package tools;

import com.dalveren.addon.permissions.bridge.react.RNPermissionModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

import permissionaddon.RuntimePermissionAddon;

/**
 * The SDK's tool modules for the RN pages: RNPermissionModule (GAAppPermission) over the runtime
 * permission addon.
 */
public class ToolsPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNPermissionModule(reactContext, context -> new RuntimePermissionAddon()));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
