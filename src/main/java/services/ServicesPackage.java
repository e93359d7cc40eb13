package services;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's service modules for the RN pages. Its location and file picker services
 * (RNLocationModule, RNFilePickerModule) are served under the same JS names (GALocation,
 * GAFilePicker) by the app's own modules in AppReactPackage and FilePickerPackage, and React
 * Native refuses a second module of a name, so the package registers none of them.
 */
public class ServicesPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
