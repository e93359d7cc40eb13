package netmonitor;

import androidx.annotation.NonNull;

/**
 * Receives one record per finished request: path, status code, size and duration.
 */
public interface RequestRecorder {

    void record(@NonNull String path, int statusCode, int size, long duration);

}
