package appweb;

import android.content.Context;

import androidx.annotation.NonNull;

import webbridge.BaseWebModule;

/**
 * A bridge module of the app's list (HybridBootstrap.createPlugins). The first commit gives it no
 * calls to handle, so it registers under its name and answers nothing.
 */
public class AppWebModule extends BaseWebModule<Void, Void> {

    public AppWebModule(@NonNull Context context) {
        super(context, Void.class, Void.class);
    }

    @NonNull
    @Override
    public String getModuleName() {
        return "app";
    }

    @Override
    public void onBridgeCalled(Void request) {
    }
}
