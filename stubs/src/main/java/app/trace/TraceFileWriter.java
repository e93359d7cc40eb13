package app.trace;

import java.io.File;

/**
 * Stand-in for the writer of the native fast-profile method tracer (its trace buffer lives in a
 * native library the JVM can't load). With no trace recorded, writeTrace writes no file and
 * returns false.
 */
public final class TraceFileWriter {
    /** Writes the recorded trace into file; false when there was nothing to write. */
    public static boolean writeTrace(File file) {
        return false;
    }
}
