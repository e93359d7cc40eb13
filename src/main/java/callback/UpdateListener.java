package callback;

import com.dalveren.update.bean.UpdateBean;

/**
 * The user's answer in the update dialog.
 */
public interface UpdateListener {
    void onUpdate(UpdateBean updateBean);

    void onIgnore(UpdateBean updateBean);
}
