/*
 * Shows an update prompt as a dialog built from an UpdateBean passed in the arguments, and drives
 * its download and install through a bound DownloadService. Views are looked up in onViewCreated
 * and filled by readArguments in onActivityCreated, so the lookups must come first. Confirming
 * either installs an APK that already passes the validity check, or binds the service and
 * registers a callback that swaps the dialog between its info and progress layouts and installs
 * the finished file. Cancelling stops the download, records the version as ignored and closes the
 * dialog, while the back key becomes a jump to the home screen when one resolves. The service
 * binding is held on the application context and released when the view is destroyed or, for a
 * hidden dialog, once the download is handed over.
 */
package com.dalveren.update.ui;

import callback.ExceptionMonitor;
import callback.MonitorProvider;
import callback.UpdateListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dalveren.update.bean.UpdateBean;
import com.dalveren.update.service.DownloadService;

import update.sdk.util.UpdateUtil2;

import java.io.File;
import java.text.DecimalFormat;

import update2.IdRes2;
import update2.LayoutRes2;
import update2.Strings;
import update2.StyleRes2;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {
    public ScrollView scrollView;

    public TextView titleView;
    public LinearLayout progressLayout;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView logText;
    public TextView sizeText;
    public View installView;
    public TextView confirmButton;
    public TextView cancelButton;
    public View cancelDivider;

    public UpdateBean updateBean;

    /**
     * String resource shown in a long toast when the permission request with code 1 is denied;
     * callers may replace it before that result arrives.
     */
    public int toastMessageRes = Strings.permissionDenied;

    /* indicate update notification dialog is showing */
    public static boolean isShowing;

    /**
     * Copied from the bean in readArguments and passed to every install call; false when no bean
     * was supplied.
     */
    public boolean killProcessOnInstall;

    /**
     * Set when the service connects and cleared on disconnect or unbind; non-null means a binding
     * is live, which startDownload and onDestroyView both test.
     */
    public DownloadService.DownloadBinder downloadBinder;

    /**
     * Application context the service was bound with, kept so the unbind goes to the same context;
     * null when nothing is bound.
     */
    private Context boundContext;

    /**
     * Attaches the bundle only when it is non-null; readArguments expects the bean under the key
     * update_dialog_values.
     */
    public static UpdateDialogFragment newInstance(Bundle bundle) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's own binder type, then the download is started on
            // it with this fragment's callback.
            downloadBinder = (DownloadService.DownloadBinder) service;
            bindDownloadCallback(downloadBinder);
            // A dialog closed before the service connected (a hidden dialog) unbinds once the
            // download is handed over.
            if (getView() == null) {
                unbindDownloadService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadBinder = null;
        }
    };

    /**
     * Does nothing unless the service is connected; the localized cancel message is passed to the
     * binder.
     */
    public void cancelDownload() {
        if (downloadBinder != null) {
            downloadBinder.cancel(getString(Strings.downloadCancelled));
        }
    }

    /**
     * Returns without starting anything when no bean was read. Each view-touching callback skips
     * its work once the fragment is being removed or is detached, since its views may be gone.
     */
    public void bindDownloadCallback(DownloadService.DownloadBinder downloadBinder) {
        if (updateBean == null) return;
        downloadBinder.download(updateBean, new DownloadService.DownloadCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onStart() {
                if (isRemoving() || isDetached()) return;
                progressBar.setProgress(0);
                progressBar.setMax(100);
                progressText.setText("");
                progressLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                installView.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                cancelDivider.setVisibility(View.GONE);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onProgress(float totalPercent, long writedLength) {
                if (isRemoving() || isDetached()) return;
                // totalPercent is a fraction: 0.456 sets the bar to round(45.6) = 46 while the
                // text truncates to 45%.
                progressBar.setProgress(Math.round(totalPercent * 100));
                progressBar.setMax(100);
                progressText.setText((int) (totalPercent * 100) + "%");
            }

            @Override
            public void onTotalSize(long totalSize) {

            }

            @Override
            public void onError(String msg) {
                // The state-loss variant lets the dialog close even after state is saved; a
                // missing fragment manager means it is no longer attached, so nothing is done.
                if (isRemoving() || getFragmentManager() == null) return;
                dismissAllowingStateLoss();
            }

            @Override
            public boolean onInstall(File file) {
                UpdateUtil2.installAppFromFragment(UpdateDialogFragment.this, file, killProcessOnInstall);
                return true;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public boolean onFinish(File file) {
                // Returns to the info layout, hides the log and marks the size as downloaded
                // before launching the installer; for a constraint update the cancel button stays
                // hidden.
                if (isRemoving() || isDetached()) return true;
                progressLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                installView.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                if (updateBean != null && updateBean.isConstraint()) {
                    cancelButton.setVisibility(View.GONE);
                    cancelDivider.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelDivider.setVisibility(View.VISIBLE);
                }
                logText.setVisibility(View.GONE);
                // The formatted size, for example 5.0MB for 5242880 bytes, goes into the size
                // format string, then " / " and the downloaded label are appended.
                sizeText.setText(String.format(sizeText.getContext().getString(Strings.targetSizeFormat), formatSize(Long.parseLong(updateBean.getTargetSize()))) + " / " + sizeText.getContext().getString(Strings.downloaded));
                confirmButton.setText(confirmButton.getContext().getString(Strings.installNow));
                UpdateUtil2.installAppFromFragment(UpdateDialogFragment.this, file, killProcessOnInstall);
                return true;
            }
        });
    }

    /**
     * Reuses a live binding by registering a new callback; otherwise binds with the application
     * context, recorded for the later unbind, and the download starts in onServiceConnected.
     */
    public void startDownload() {
        if (downloadBinder != null) {
            bindDownloadCallback(downloadBinder);
        } else {
            Activity activity = getActivity();
            if (activity == null) return;
            boundContext = activity.getApplicationContext();
            DownloadService.bind(boundContext, serviceConnection);
        }
    }

    /**
     * Picks the largest power of 1024 the size reaches and prints one decimal: 1536 gives 1.5KB
     * and 1073741824 gives 1.0GB, while sizes under 1024 print whole bytes and zero or negative
     * prints 0B.
     */
    public final String formatSize(long size) {
        StringBuffer bytes = new StringBuffer();
        DecimalFormat format = new DecimalFormat("###.0");
        if (size >= 1024 * 1024 * 1024) {
            double i = (size / (1024.0 * 1024 * 1024));
            bytes.append(format.format(i)).append("GB");
        } else if (size >= 1024 * 1024) {
            double i = (size / (1024.0 * 1024));
            bytes.append(format.format(i)).append("MB");
        } else if (size >= 1024) {
            double i = (size / (1024.0));
            bytes.append(format.format(i)).append("KB");
        } else if (size < 1024) {
            if (size <= 0) {
                bytes.append("0B");
            } else {
                bytes.append((int) size).append("B");
            }
        }
        return bytes.toString();
    }

    /**
     * Back-key result, where true consumes the key. With no bean, or when no home activity
     * resolves, it returns false and leaves the key to the dialog's default handling; otherwise it
     * launches the home screen as a new task.
     */
    public boolean goToHome() {
        if (updateBean == null) return false;
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = getContext();
        if (context == null || context.getPackageManager() == null) return false;

        try {
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                return false;
            }
            startActivity(intent);
        } catch (Throwable e) {
            // ignored, the back key is still consumed
        }
        return true;
    }

    /**
     * With no bean only the kill flag is set, the views keep their layout defaults and no click
     * listeners are attached, so the buttons do nothing.
     */
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            updateBean = (UpdateBean) arguments.getSerializable("update_dialog_values");
        }
        killProcessOnInstall = updateBean != null && updateBean.isNeedKillProcessWhenInstall();

        if (updateBean != null) {
            String newVersion    = updateBean.getNewVersion();
            String apkSize       = updateBean.getTargetSize();
            String updateContent = updateBean.getUpdateLog();

            if (TextUtils.isEmpty(updateContent)) {
                logText.setVisibility(View.GONE);
            } else {
                logText.setText(updateContent);
            }
            titleView.setText(String.format(getString(Strings.versionTitle), newVersion));
            sizeText.setText(String.format(getString(Strings.targetSizeFormat), formatSize(Long.parseLong(apkSize))));
            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            // An APK already on disk that passes the validity check is offered for install instead
            // of a fresh download.
            if (UpdateUtil2.isApkValid(updateBean)) {
                confirmButton.setText(Strings.installNow);
            } else {
                confirmButton.setText(Strings.updateNow);
            }
            // A constraint update hides cancel and its divider, so the update cannot be declined
            // from the dialog.
            if (updateBean.isConstraint()) {
                cancelButton.setVisibility(View.GONE);
                cancelDivider.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                cancelDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void findViews(View rootView) {
        titleView    = rootView.findViewById(IdRes2.title);
        progressLayout = rootView.findViewById(IdRes2.progressLayout);
        progressBar    = rootView.findViewById(IdRes2.progressBar);
        progressText   = rootView.findViewById(IdRes2.progressText);
        scrollView   = rootView.findViewById(IdRes2.scrollView);
        logText      = rootView.findViewById(IdRes2.updateLog);
        sizeText     = rootView.findViewById(IdRes2.targetSize);
        installView  = rootView.findViewById(IdRes2.installView);
        confirmButton = rootView.findViewById(IdRes2.confirm);
        cancelButton  = rootView.findViewById(IdRes2.cancel);
        cancelDivider = rootView.findViewById(IdRes2.cancelDivider);
    }

    /**
     * Uses the valid cached APK when there is one; otherwise starts the download and, for a
     * hidden-dialog bean, closes at once while the pending binding finishes the handover in
     * onServiceConnected.
     */
    public void installOrDownload() {
        if (UpdateUtil2.isApkValid(updateBean)) {
            UpdateUtil2.installAppFromFragment(
                UpdateDialogFragment.this,
                UpdateUtil2.getApkFile(updateBean),
                killProcessOnInstall
            );
        } else {
            startDownload();
            if (updateBean.isHideDialog()) {
                dismiss();
            }
        }
    }

    /**
     * Centers the dialog at 80% of the screen height and the screen width less 64dp; a 1080x2340
     * screen at density 3 gives 888 by 1872 pixels.
     */
    public void adjustWindowSize() {
        Dialog dialog = getDialog();
        if (dialog == null) return;

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            Context context = getContext();
            if (context == null) return;

            Resources resources = context.getResources();
            if (resources == null) return;

            DisplayMetrics dm = resources.getDisplayMetrics();
            params.height = (int) (dm.heightPixels * 0.8f);
            params.width = (int) (dm.widthPixels - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 64, dm));
            window.setAttributes(params);
        }
    }

    /**
     * Optional; notified before confirm acts and before cancel records the ignored version.
     */
    public UpdateListener updateListener;

    public UpdateDialogFragment setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.confirm) {
            if (updateListener != null) {
                updateListener.onUpdate(updateBean);
            }
            installOrDownload();
        } else if (id == IdRes2.cancel) {
            // Stops any running download before the version is saved as ignored and the dialog
            // closes.
            cancelDownload();
            if (updateListener != null) {
                updateListener.onIgnore(updateBean);
            }
            UpdateUtil2.saveIgnoredVersion(getActivity(), updateBean.getNewVersion());
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared by all instances: set when one is created and cleared when any one destroys its
        // view.
        isShowing = true;
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleRes2.themeStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes2.progressLayout, container, false);
    }

    @Override
    public void onDestroyView() {
        isShowing = false;
        // Not connected yet: onServiceConnected still starts the download, then unbinds.
        if (downloadBinder != null) {
            unbindDownloadService();
        }
        super.onDestroyView();
    }

    /**
     * Clearing both fields after unbinding keeps a second call from unbinding twice and makes
     * startDownload bind afresh.
     */
    private void unbindDownloadService() {
        if (boundContext != null) {
            boundContext.unbindService(serviceConnection);
            boundContext = null;
            downloadBinder = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the only request handled here; a grant retries installOrDownload, while a
        // denial or empty result shows the toast and closes.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                installOrDownload();
            } else {
                Toast.makeText(getActivity(), toastMessageRes, Toast.LENGTH_LONG).show();
                dismiss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) return;
        // Touches outside cannot dismiss the dialog, and back is routed through goToHome.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return goToHome();
                }
                return false;
            }
        });
        adjustWindowSize();
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        findViews(rootView);
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // A destroyed manager cannot take a transaction, so show quietly does nothing; failures
        // from super.show are reported to the monitor, if one is provided, and not rethrown.
        if (manager.isDestroyed()) return;
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            ExceptionMonitor monitor = MonitorProvider.get();
            if (monitor != null) {
                monitor.report(e);
            }
        }
    }

}
