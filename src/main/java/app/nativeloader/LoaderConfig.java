package app.nativeloader;

import android.content.Context;

import java.io.File;

/**
 * One native library load (NativeLoader.create()): by name through the platform, else from the
 * app's native library folder.
 */
public class LoaderConfig {

    private final NativeLoader.Platform platform = new DefaultPlatform();

    public LoaderConfig prepare() {
        return this;
    }

    /**
     * Loads lib{@code name}.so; throws UnsatisfiedLinkError when the app has no such library.
     */
    public void loadLibrary(Context context, String name) {
        try {
            platform.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            String dir = context == null ? null : context.getApplicationInfo().nativeLibraryDir;
            File file = dir == null ? null : new File(dir, platform.mapLibraryName(name));
            if (file == null || !file.exists()) {
                throw e;
            }
            platform.loadFromPath(file.getAbsolutePath());
        }
    }
}
