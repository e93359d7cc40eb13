/*
 * Shows a blocking network-error dialog on the top activity and lets other code register callbacks
 * that fire just before it appears. One shared instance holds the callback list.
 * showNetworkErrorDialog posts to the UI thread, runs notifyCallbacks, builds and styles the
 * dialog, ties its dismissal to the activity's destruction, then shows it. Confirming routes to
 * the home activity.
 */
package com.dalveren.servicepoint.base.network.client;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.activity.ActivityStack;

import app.core.ConfigKeys;
import app.core.DialogStyles;
import app.core.DimenIds;
import app.core.ViewIds;

import dialog.LayoutDialog;

import java.util.ArrayList;

import app.router.Router2;

public class NetBizHelper {
    /**
     * Created lazily on the first addCallback, so it stays null until then; the notify and remove
     * methods treat null as an empty list.
     */
    public ArrayList<Callback> callbacks;

    public interface Callback {
        void onCallback();
    }

    public void addCallback(Callback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
    }

    public void notifyCallbacks() {
        if (callbacks == null) {
            return;
        }
        for (Callback callback : callbacks) {
            if (callback == null) {
                return;
            }

            callback.onCallback();

        }

    }

    public void removeCallback(Callback callback) {
        if (callbacks == null) {
            return;
        }
        callbacks.remove(callback);

    }

    public void showNetworkErrorDialog() {
        // The top activity must be a FragmentActivity for this cast, because its lifecycle is used
        // to dismiss the dialog.
        FragmentActivity fragmentActivity = (FragmentActivity) ActivityStack.getInstance().getTopActivity();
        if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Callbacks are notified before the dialog is built, so listeners still run
                    // even if the activity finishes before show is reached.
                    notifyCallbacks();
                    LayoutDialog defaultBuilder =
                            new LayoutDialog(fragmentActivity, DialogStyles.alertDialog)
                                    .setTextRes(ViewIds.dialogMessage, ConfigKeys.dialogMessage)
                                    .setTextRes(ViewIds.dialogConfirm, ConfigKeys.dialogConfirm)
                                    .setOnClickListener(ViewIds.dialogConfirm, view -> {
                                        Router2.navigate("/home/HomeActivity");
                                    });
                    ViewGroup rootView = defaultBuilder.findViewById(ViewIds.dialogContainer);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // Start and end margins come from the same dimension resource, so the dialog
                    // is inset equally on both sides; getDimension gives pixels, which the int
                    // cast truncates.
                    layoutParams.setMarginStart((int) fragmentActivity.getResources().getDimension(DimenIds.dialogMargin));
                    layoutParams.setMarginEnd((int) fragmentActivity.getResources().getDimension(DimenIds.dialogMargin));
                    rootView.setLayoutParams(layoutParams);
                    // Back presses and outside taps cannot close the dialog, which leaves the
                    // confirm button or the activity's destruction.
                    defaultBuilder.setCancelable(false);
                    defaultBuilder.setCanceledOnTouchOutside(false);
                    // Checked again because the activity can start finishing between posting this
                    // runnable and running it.
                    if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
                        // On destroy the observer dismisses a dialog that is still showing, so no
                        // window stays tied to a dead activity, then unregisters itself.
                        fragmentActivity.getLifecycle().addObserver(
                                new LifecycleObserver() {
                                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                    public void onDestroy() {
                                        if (defaultBuilder != null && defaultBuilder.isShowing()) {
                                            defaultBuilder.dismiss();
                                        }
                                        fragmentActivity.getLifecycle().removeObserver(this);
                                    }
                                }
                        );
                        defaultBuilder.show();
                    }
                }
            });
        }
    }

    /**
     * The instance is created when this nested class is initialized, on the first getInstance
     * call, and the JVM initializes a class only once.
     */
    public static class SingletonHolder {
        public static NetBizHelper INSTANCE = new NetBizHelper();

        public static NetBizHelper getInstance() {
            return INSTANCE;
        }
    }

    private NetBizHelper() {
    }

    public static NetBizHelper getInstance() {
        return NetBizHelper.SingletonHolder.getInstance();
    }


}
