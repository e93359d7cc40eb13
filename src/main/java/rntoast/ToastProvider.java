package rntoast;

import com.dalveren.react.sdk.bridge.modules.app.toast.IToastProvider;

import app.common2.ToastUtils;

/**
 * The RN toast module's provider: messages show as the app's default toast.
 */
public class ToastProvider implements IToastProvider {

    @Override
    public void showToast(String message) {
        ToastUtils.showDefault(message);
    }
}
