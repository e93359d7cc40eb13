package com.dalveren.react.sdk.bridge.modules.app.fileloader;

import java.io.IOException;

/**
 * Reads the files that a React page asks for.
 */
public interface IFileLoaderModuleProvider {
    /** The file's text (UTF-8). */
    String loadFile(String path) throws IOException;
}
