/*
 * Events an update check reports; hasNewApp gets the found update's bean plus the manager that can
 * download and post it.
 */
package app.update.callback;

import com.dalveren.update.bean.UpdateBean;

import update2.BaseUpdateManager;

public interface UpdateCallback {
    void onNoNewVersion();

    void onCheckError(String msg);

    void onFinish();

    void onCheckStart();

    void hasNewApp(UpdateBean updateBean, BaseUpdateManager updateManager);

    void onDownloadError(String msg);
}
