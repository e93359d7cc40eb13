/*
 * Receives the remote app config, and when it demands a forced offline package update, posts the
 * config to a LiveData. The observer registered in init then opens the restart dialog on the given
 * activity. postValue lets applyConfig run on any thread, while the dialog is built on the main
 * thread. Both steps are skipped while the app update dialog is showing.
 */
package offline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dalveren.sc.offline.net.bean.AppConfigBean;
import com.dalveren.update.ui.UpdateDialogFragment;

import logcore.Logger2;

import app.startup.ConfigLoader;

/**
 * 离线包版本更新
 * <p>
 * 远端配置要求强制更新离线包时弹框提示重启应用
 */
public class OfflinePkgVersionUpdateListener implements ConfigLoader {


    /**
     * Holds the latest config to act on. A newly active observer receives the current value as
     * soon as it becomes active.
     */
    public final MutableLiveData<AppConfigBean> configLiveData = new MutableLiveData<>();

    @Override
    public void applyConfig(@Nullable AppConfigBean remoteAppConfig) {

        Logger2.debug("OfflinePkgVersionUpdateListener", "remote app config: " + remoteAppConfig);

        // A null config, or one without the force flag, does nothing.
        if (remoteAppConfig != null && remoteAppConfig.isOfflineForceUpdate()) {
            notifyForcedUpdate(remoteAppConfig);
        }
    }


    public final void notifyForcedUpdate(AppConfigBean appConfigBean) {
        if (UpdateDialogFragment.isShowing) {
            Logger2.debug("OfflinePkgVersionUpdateListener", "already show app update dialog!");
            return;
        }

        configLiveData.postValue(appConfigBean);
    }

    @Override
    public void init(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner) {
        // Tied to the owner's lifecycle, so delivery stops once the owner is destroyed.
        configLiveData.observe(owner, new Observer<AppConfigBean>() {
            @Override
            public void onChanged(AppConfigBean appConfigBean) {
                // Checked again because the app update dialog may have opened between posting and
                // delivery.
                if (UpdateDialogFragment.isShowing) {
                    return;
                }
                OfflinePkgUpdateDialog dialog = new OfflinePkgUpdateDialog(activity);
                dialog.show();
            }
        });
    }

}
