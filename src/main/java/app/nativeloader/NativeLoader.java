/*
 * Declares the contracts for native library loading: a success or failure callback, a string
 * logger, an installer that receives the ABIs and the .so source file, and a Platform that maps
 * names, lists ABIs and loads libraries.
 */
package app.nativeloader;

import android.content.Context;

import java.io.File;

public class NativeLoader {

    /**
     * Single entry point, which returns a new LoaderConfig after prepare().
     */
    public static LoaderConfig create() {
        return new LoaderConfig().prepare();
    }

    public interface LoadCallback {
        void onSuccess();

        void onFailure(Throwable t);
    }

    public interface Logger2 {

        void log(String value2);

    }

    public interface Installer {
        void install(Context context, String[] abis, String soName, File soSrc, LoaderConfig config);
    }

    public interface Platform {
        String mapLibraryName(String fileName);

        String[] getSupportedAbis();

        String extractName(String fileName);

        void loadFromPath(String path);

        void loadLibrary(String name);
    }
}
