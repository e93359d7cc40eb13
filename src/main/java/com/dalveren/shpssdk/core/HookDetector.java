package com.dalveren.shpssdk.core;

/**
 * Looks for a hooking framework in the current call stack: when one is installed, its bridge
 * classes sit below the app's own frames.
 */
public class HookDetector {
    private static final String[] HOOK_PACKAGES = {"de.robv.android.xposed.", "com.saurik.substrate."};
    private static final HookDetector instance = new HookDetector();

    public static HookDetector getInstance() {
        return instance;
    }

    /**
     * The report is the caller's collection of findings; the stack alone decides the answer.
     */
    public boolean detect(Object report) {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            for (String hookPackage : HOOK_PACKAGES) {
                if (element.getClassName().startsWith(hookPackage)) {
                    return true;
                }
            }
        }
        return false;
    }
}
