package listener;

import com.dalveren.update.bean.UpdateBean;

/**
 * Told of each update the manager publishes, before its dialog shows.
 */
public interface UpdateResultListener {
    void onUpdate(UpdateBean updateBean);
}
