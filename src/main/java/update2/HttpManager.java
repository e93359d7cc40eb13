/*
 * Defines the network contract the update code relies on. Asynchronous GET and POST checks hand an
 * UpdateBean to a ResponseCallback. A file download reports start, progress, completion or an
 * error code through DownloadCallback. The interface extends Serializable, so instances can be
 * serialized along with objects that hold them.
 */
package update2;

import androidx.annotation.NonNull;

import com.dalveren.update.bean.UpdateBean;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {

    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull ResponseCallback callback);

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull ResponseCallback callback);

    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull DownloadCallback callback);


    interface ResponseCallback {
        /**
         * info may be null; the callbacks in BaseUpdateManager treat null as a finished check with
         * nothing to report.
         */
        void onResult(UpdateBean info);
    }

    interface DownloadCallback {
        /** 开始下载 */
        void onStart();

        /** 更新下载进度 */
        void onProgress(float progress, long current);

        void onDownloaded(File file);

        void onError(int code, String message);
    }
}
