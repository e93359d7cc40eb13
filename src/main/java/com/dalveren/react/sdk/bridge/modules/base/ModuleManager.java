/*
 * Keeps a process-wide registry of native module and view manager classes and turns it into fresh
 * instances on request. A register call adds a class once. getModules and getViewManagers build
 * one object per registered class, in registration order, for the given React context. All four
 * public methods synchronize on the single instance, so registration and creation never
 * interleave.
 */
package com.dalveren.react.sdk.bridge.modules.base;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The modules and view managers that no package lists: each class is made with its
 * (ReactApplicationContext) or no-argument constructor for every new React instance.
 */
public final class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();

    /**
     * These are lists rather than sets, so instances come back in registration order; the contains
     * checks keep duplicates out.
     */
    private final List<Class<? extends NativeModule>> moduleClasses = new ArrayList<>();
    private final List<Class<? extends ViewManager>> viewManagerClasses = new ArrayList<>();

    private ModuleManager() {
    }

    public static ModuleManager get() {
        return INSTANCE;
    }

    public synchronized void registerModule(Class<? extends NativeModule> moduleClass) {
        // A second registration of the same class is ignored, and the class keeps its first
        // position.
        if (!moduleClasses.contains(moduleClass)) {
            moduleClasses.add(moduleClass);
        }
    }

    public synchronized void registerViewManager(Class<? extends ViewManager> viewManagerClass) {
        if (!viewManagerClasses.contains(viewManagerClass)) {
            viewManagerClasses.add(viewManagerClass);
        }
    }

    public synchronized List<NativeModule> getModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (Class<? extends NativeModule> cls : moduleClasses) {
            // A failing constructor aborts the whole list with an IllegalStateException.
            modules.add(create(cls, reactContext));
        }
        return modules;
    }

    public synchronized List<ViewManager> getViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        for (Class<? extends ViewManager> cls : viewManagerClasses) {
            managers.add(create(cls, reactContext));
        }
        return managers;
    }

    private static <T> T create(Class<T> cls, ReactApplicationContext reactContext) {
        try {
            // getConstructors returns only public constructors. The first one with a single
            // parameter that accepts a ReactApplicationContext wins, so a constructor taking
            // ReactContext or Context qualifies too.
            for (Constructor<?> constructor : cls.getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == 1 && types[0].isAssignableFrom(ReactApplicationContext.class)) {
                    return cls.cast(constructor.newInstance(reactContext));
                }
            }
            // Otherwise the no-argument constructor is used; a class with neither ends in
            // NoSuchMethodException, which is wrapped below.
            return cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("can not create " + cls.getName(), e);
        }
    }
}
