package app.nativeloader;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * Platform backed by System library calls and Build ABI fields.
 */
public final class DefaultPlatform implements NativeLoader.Platform {

    @Override
    public String mapLibraryName(String fileName) {
        // Already a full "lib*.so" file name
        if (fileName.startsWith("lib") && fileName.endsWith(".so")) {
            return fileName;
        }

        // On Android this turns "foo" into "libfoo.so".
        return System.mapLibraryName(fileName);
    }

    @Override
    public String[] getSupportedAbis() {
        // Falls back to the legacy CPU_ABI / CPU_ABI2 fields when SUPPORTED_ABIS is empty
        if (Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS;
        }
        // An empty or null CPU_ABI2 leaves a single ABI.
        if (!StringUtils.isEmpty(Build.CPU_ABI2)) {
            return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        return new String[]{Build.CPU_ABI};
    }

    @Override
    public String extractName(String fileName) {

        // Strips the "lib" prefix and the ".so" suffix
        return fileName.substring(3, fileName.length() - 3);
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    @Override
    public void loadFromPath(String path) {
        // System.load needs an absolute path.
        System.load(path);
    }

    @Override
    public void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
