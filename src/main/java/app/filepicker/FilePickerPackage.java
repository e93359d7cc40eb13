/*
 * Registers the custom file picker with React Native as an addon: the package it builds exposes
 * one native module, CustomRNFilePickerModule, and no view managers.
 */
package app.filepicker;

import addon.ReactAddon;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.dalveren.sc.android.business.react.module.filepicker.CustomRNFilePickerModule;

import java.util.Collections;
import java.util.List;

// 自定义filepicker sdk
public class FilePickerPackage extends ReactAddon {

    public FilePickerPackage() {
        // The addon is given an activity callback whose methods do nothing.
        super(new NoOpActivityCallback());
    }

    @NonNull
    public ReactPackage createReactPackage() {
        return new ReactPackage() {
            @NonNull
            @Override
            public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
                // A new module instance is created on each call, bound to the React context passed
                // in.
                return Collections.<NativeModule>singletonList(
                        new CustomRNFilePickerModule(reactContext)
                );
            }

            @NonNull
            @Override
            public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
                // No custom views are provided.
                return Collections.emptyList();
            }
        };
    }
}
