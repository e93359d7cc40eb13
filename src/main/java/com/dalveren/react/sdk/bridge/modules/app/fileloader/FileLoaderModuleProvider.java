package com.dalveren.react.sdk.bridge.modules.app.fileloader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a file by its absolute path, or by a path under the app's files folder.
 */
public class FileLoaderModuleProvider implements IFileLoaderModuleProvider {
    private final Context context;

    public FileLoaderModuleProvider(Context context) {
        this.context = context;
    }

    @Override
    public String loadFile(String path) throws IOException {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir(), path);
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
