/*
 * Dialog fragment for an update prompt: it reads an UpdateBean from its arguments, reports user
 * actions to a callback as integer codes (0 confirm, 1 cancel, 2 permission granted), and sizes
 * its window. The view is inflated in onCreateView, arguments are loaded in onViewCreated, and
 * onStart configures the window only while the host checks pass. A weakly held host activity and a
 * queued pendingTask are shared state: the task runs on the host's next ON_RESUME event delivered
 * to this observer.
 */
package com.dalveren.update.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dalveren.update.bean.UpdateBean;
import com.dalveren.update.databinding.DialogUpdateNewBinding;

import updatecallback.UpdateActionCallback;

import update.sdk.util.UpdateLogger;

import java.lang.ref.WeakReference;

import update2.IdRes2;
import update2.Strings;
import update2.StyleRes2;
import update2.SdkManager;

public class UpdateDialog extends DialogFragment implements View.OnClickListener, LifecycleEventObserver {

    /**
     * True only between onCreateView and onDestroyView.
     */
    public boolean viewCreated = false;
    /**
     * Held weakly so the dialog does not keep the activity alive; it starts empty, so isHostAlive
     * reports the host unusable until a real activity is set.
     */
    public WeakReference<FragmentActivity> hostActivity;

    public UpdateDialog() {
        // Runs the SDK manager's init on every construction, before any lifecycle callback.
        SdkManager.getInstance().init();
        hostActivity = new WeakReference<>(null);
    }

    @Nullable
    public DialogUpdateNewBinding binding;

    @Nullable
    public UpdateBean updateBean;
    @Nullable
    public UpdateActionCallback callback;
    /**
     * pending task that queued and should be executed when host activity resumed.
     */
    @Nullable
    public Runnable pendingTask;

    @Override
    public void onClick(final View v) {
        // Confirm maps to 0 and cancel to 1; clicks on any other view id are ignored.
        final int id = v.getId();
        if (id == IdRes2.confirm) {
            notifyResult(0);
        } else if (id == IdRes2.cancel) {
            notifyResult(1);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleRes2.themeStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflates with the fragment's own inflater, not the parameter, and without attaching to
        // the container; the returned root becomes the dialog content.
        binding = DialogUpdateNewBinding.inflate(getLayoutInflater());
        viewCreated = true;
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
        // Detaches this dialog from the host lifecycle only when the host is still referenced.
        if (hostActivity != null && hostActivity.get() != null) {
            hostActivity.get().getLifecycle().removeObserver(this);
        }
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        UpdateLogger.logInfo("UpdateDialog onDismiss");
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled: a granted first result sends 2, otherwise a toast is
        // shown and the dialog is dismissed allowing state loss so it cannot throw after state is
        // saved.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                notifyResult(2);
            } else {
                Toast.makeText(getActivity(), Strings.permissionDeniedTip, Toast.LENGTH_LONG).show();
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onStart() {
        // Window setup is skipped when isHostAlive returns true or there is no dialog; any
        // exception, including one from super.onStart, is swallowed.
        do {
            try {
                super.onStart();
                if (isHostAlive()) {
                    return;
                }
                final Dialog dialog = getDialog();
                if (dialog == null) {
                    return;
                }
                // Touches outside do not cancel, and key events go to handleKeyEvent.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(this::handleKeyEvent);
                adjustWindowSize();
            } catch (final Throwable t) {
                // no-op
            }
        } while (false);
    }

    @Override
    public void onStateChanged(@NonNull final LifecycleOwner source, @NonNull final Lifecycle.Event event) {
        do {
            try {
                UpdateLogger.logInfo("UpdateDialog lifecycle event: " + event);
                if (event == Lifecycle.Event.ON_RESUME) {
                    // The task is cleared only after it runs without throwing; if it throws, it
                    // stays queued and runs again on the next resume.
                    if (pendingTask != null) {
                        pendingTask.run();
                        pendingTask = null;
                    }
                }
            } catch (final Throwable e) {
                UpdateLogger.logError("pending task execute failed", e);
            }
        } while (false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the binding exists, so subclass overrides can write to the views.
        loadArguments();
    }

    private boolean handleKeyEvent(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Returning true consumes the back key; goToHome returns false unless the home screen was
        // started, which lets the dialog's normal back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return goToHome();
        } else {
            return false;
        }
    }

    /**
     * Sends the user to the home screen.
     *
     * @return true if the home activity was started
     */
    public boolean goToHome() {
        // Without an updateBean the back key is never consumed here.
        if (updateBean != null) {
            final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Context context = getContext();
            if (context == null || context.getPackageManager() == null) {
                return false;
            }
            try {
                // Starts only if some activity resolves the home intent; any exception gives
                // false.
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                    return true;
                }
            } catch (final Throwable ignore) {
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * @return true when the host activity or its fragment manager is no longer usable
     */
    public final boolean isHostAlive() {
        try {
            // Null reference, cleared reference, finishing or destroyed activity, or destroyed
            // fragment manager all give true; an exception gives false, so onStart goes on to set
            // up the window.
            if (hostActivity == null) {
                return true;
            }
            final FragmentActivity activity = hostActivity.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                if (activity != null) {
                    UpdateLogger.logInfo("host activity isFinishing: " + activity.isFinishing() + ",isDestroyed: " + activity.isDestroyed());
                }
                return true;
            }
            final FragmentManager fm = activity.getSupportFragmentManager();
            if (fm == null || fm.isDestroyed()) {
                if (fm != null) {
                    UpdateLogger.logInfo("fragment manager isDestroyed: " + fm.isDestroyed());
                }
                return true;
            }
            return false;
        } catch (final Throwable t) {
            return false;
        }
    }

    public void loadArguments() {
        try {
            if (getArguments() != null) {
                // A cast failure is swallowed, leaving updateBean as it was.
                updateBean = (UpdateBean) getArguments().getSerializable("dataBean");
            }
        } catch (final Throwable t) {
            // no-op
        }
    }

    public void notifyResult(final int action) {
        try {
            // Exceptions thrown by the callback are swallowed so a failing listener cannot crash
            // the dialog.
            if (callback != null) {
                callback.onAction(action);
            }
        } catch (final Throwable e) {
            // no-op
        }
    }

    /**
     * Centers the dialog and sizes it relative to the screen.
     */
    public void adjustWindowSize() {
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams params = window.getAttributes();
        final Context context = getContext();
        if (context == null || context.getResources() == null) {
            return;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: on a 1080x2400 screen at density 2.75, height is 2400 * 0.8 = 1920 px and width
        // is 1080 - 64dp (176 px) = 904 px.
        params.height = (int) (metrics.heightPixels * 0.8f);
        params.width = (int) (metrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64.0f, metrics));
        window.setAttributes(params);
    }
}
