/*
 * Registers the AsyncStorage native module with React Native: each createNativeModules call builds
 * a new AsyncStorageModule bound to the given context and returns it in a one-element list, and
 * the package contributes no view managers.
 */
package app.storage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AsyncStoragePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new AsyncStorageModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
