/*
 * A full-screen variant of the update dialog with its own layout, a numbered progress bar and a
 * spinner. It reuses the parent's service binding, listener and isShowing flag. The parent's
 * findViews runs first, then findWmsViews. The overridden readArguments fills only these views and
 * chooses between a downgrade prompt and a normal update prompt. For a forced update the dialog
 * stays open after installation starts and shows an install or downgrade button built by
 * showInstallButton. For other updates it is dismissed. The back key on a forced update ends the
 * process.
 */
package com.dalveren.update.ui;

import callback.UpdateListener;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalveren.update.bean.UpdateBean;
import com.dalveren.update.service.DownloadService;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

import update.sdk.util.UpdateUtil2;

import update2.IdRes2;
import update2.LayoutRes2;
import update2.Strings;

public class WmsUpdateDialogFragment extends UpdateDialogFragment {
    /**
     * All of these are set by findWmsViews and are used from readArguments onward. buttonLayout is
     * the ignore action in onClick.
     */
    public LinearLayout installLayout, buttonLayout;
    public NumberProgressBar numberProgressBar;
    public TextView wmsTitleView;
    public TextView installText, downgradeText;
    public View downgradeButton;
    /**
     * Looked up under the parent's progressBar id, and shown while the service is binding or the
     * download is starting.
     */
    public ProgressBar progressSpinner;

    /**
     * Applied in readArguments to the text and the filled part of the numbered progress bar.
     */
    public int progressColor = -0x00A8DE;

    /**
     * Behaves like the parent's newInstance. The readArguments override here reads the bundle
     * without checking for null.
     */
    public static WmsUpdateDialogFragment newWmsInstance(Bundle bundle) {
        WmsUpdateDialogFragment fragment = new WmsUpdateDialogFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void cancelDownload() {
        if (downloadBinder != null) {
            downloadBinder.cancel(getString(Strings.downloadCancelled));
        }
    }

    /**
     * After the parent starts or binds the download, the spinner is shown and all action areas are
     * hidden until onStart shows the numbered bar.
     */
    @Override
    public void startDownload() {
        super.startDownload();
        progressSpinner.setVisibility(View.VISIBLE);
        installLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        downgradeButton.setVisibility(View.GONE);
    }

    /**
     * Back does nothing special unless the update is forced. For a forced update it ends the
     * process rather than leaving the prompt behind.
     */
    @Override
    public boolean goToHome() {
        if (updateBean == null || !updateBean.isConstraint()) return false;
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
        return true;
    }

    /**
     * super.onActivityCreated already reaches this override, and onActivityCreated below calls it
     * again, so every step here must give the same result when repeated.
     */
    @Override
    public void readArguments() {
        updateBean = (UpdateBean) getArguments().getSerializable("update_dialog_values");
        setProgressColor(progressColor);

        killProcessOnInstall = updateBean != null && updateBean.isNeedKillProcessWhenInstall();

        if (updateBean != null) {
            // The downgrade prompt needs both the downgrade flag and a non-empty cid, which is
            // formatted into the title together with the target version. Only the downgrade button
            // is shown.
            if (updateBean.isDowngrade() &&
                    !TextUtils.isEmpty(updateBean.getCid())) {

                String downgradeTitle = getString(Strings.downgradeTitle,
                        updateBean.getCid(),
                        updateBean.getNewVersion());
                wmsTitleView.setText(downgradeTitle);
                downgradeButton.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
                installLayout.setVisibility(View.GONE);

            } else {

                String newVersion    = updateBean.getNewVersion();
                String updateContent = updateBean.getUpdateLog();

                // Without a downgrade, the update log is used as the title when present. Otherwise
                // the title falls back to the formatted version title.
                wmsTitleView.setText(TextUtils.isEmpty(updateContent) ?
                        String.format(getString(Strings.wmsVersionTitle), newVersion) :
                        updateContent);
                // A forced update hides the ignore area, so only install remains.
                if (updateBean.isConstraint()) {
                    buttonLayout.setVisibility(View.GONE);
                }
                downgradeButton.setVisibility(View.GONE);
            }

            setClickListeners();
        }
    }

    /**
     * After a valid package is installed, a forced update keeps the dialog open with an install
     * button so it can be run again. Any other update dismisses the dialog. When a download
     * starts, the hide-dialog flag applies only to updates that are not forced.
     */
    @Override
    public void installOrDownload() {
        if (UpdateUtil2.isApkValid(updateBean)) {
            UpdateUtil2.installAppFromFragment(
                    WmsUpdateDialogFragment.this,
                    UpdateUtil2.getApkFile(updateBean),
                    killProcessOnInstall);
            if (!updateBean.isConstraint()) {
                dismiss();
            } else {
                showInstallButton(UpdateUtil2.getApkFile(updateBean));
            }

        } else {
            startDownload();
            if (updateBean.isHideDialog() && !updateBean.isConstraint()) {
                dismiss();
            }
        }
    }

    /**
     * Fills the whole window, unlike the parent's 80%-height sizing.
     */
    @Override
    public void adjustWindowSize() {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Updates the numbered bar instead of the parent's progress views. For example, 0.456 is
     * rounded to 46.
     */
    @Override
    public void bindDownloadCallback(DownloadService.DownloadBinder downloadBinder) {
        if (updateBean == null) return;
        downloadBinder.download(updateBean, new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                // Hides the spinner and install areas and shows the numbered bar once the service
                // actually begins.
                if (isRemoving() || isDetached()) return;
                numberProgressBar.setVisibility(View.VISIBLE);
                installLayout.setVisibility(View.GONE);
                downgradeButton.setVisibility(View.GONE);
                progressSpinner.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(float totalPercent, long writedLength) {
                if (isRemoving() || isDetached()) return;
                numberProgressBar.setProgress(Math.round(totalPercent * 100));
                numberProgressBar.setMax(100);
            }

            @Override
            public void onTotalSize(long totalSize) {

            }

            @Override
            public void onError(String msg) {
                if (isRemoving() || getFragmentManager() == null) return;
                dismissAllowingStateLoss();
            }

            @Override
            public boolean onInstall(File file) {
                UpdateUtil2.installAppFromFragment(WmsUpdateDialogFragment.this, file, killProcessOnInstall);
                // Dismisses here only for updates that are not forced. A forced update waits in
                // onFinish for the install button.
                if (!updateBean.isConstraint()) {
                    dismiss();
                }
                return true;
            }

            @Override
            public boolean onFinish(File file) {
                if (isRemoving() || isDetached()) return true;
                // At the end, a forced update shows the install button for the downloaded file.
                // Any other update closes the dialog without throwing if state was already saved.
                if (!updateBean.isConstraint()) {
                    dismissAllowingStateLoss();
                } else {
                    showInstallButton(file);
                }
                return true;
            }


        });
    }

    /**
     * All three views route to onClick until showInstallButton replaces the listeners on the
     * install and downgrade views.
     */
    public final void setClickListeners() {
        installLayout.setOnClickListener(this);
        buttonLayout.setOnClickListener(this);
        downgradeButton.setOnClickListener(this);
    }

    private void findWmsViews(View rootView) {
        wmsTitleView = rootView.findViewById(IdRes2.wmsTitle);
        installLayout = rootView.findViewById(IdRes2.installLayout);
        numberProgressBar = rootView.findViewById(IdRes2.numberProgressBar);
        buttonLayout = rootView.findViewById(IdRes2.buttonLayout);
        downgradeButton = rootView.findViewById(IdRes2.downgradeButton);
        downgradeText = rootView.findViewById(IdRes2.downgradeText);
        installText = rootView.findViewById(IdRes2.installText);
        progressSpinner = rootView.findViewById(IdRes2.progressBar);
    }

    /**
     * Installs the given file directly, without notifying the listener and without checking
     * isApkValid again.
     */
    private void onInstallClick(File apkFile, View view) {
        UpdateUtil2.installAppFromFragment(WmsUpdateDialogFragment.this, apkFile, killProcessOnInstall);
    }

    private void onDowngradeClick(File apkFile, View view) {
        UpdateUtil2.installAppFromFragment(WmsUpdateDialogFragment.this, apkFile, killProcessOnInstall);
    }

    /**
     * Needs numberProgressBar, so it can only run after findWmsViews.
     */
    public final void setProgressColor(int color) {
        numberProgressBar.setProgressTextColor(color);
        numberProgressBar.setReachedBarColor(color);
    }

    /**
     * Uses the literal label when the fragment is not attached, because getString needs a host
     * context. Downgrades reuse the downgrade button, and normal updates use the install area.
     * Either way the click installs grabFile directly.
     */
    public final void showInstallButton(File grabFile) {
        String installButtonText = "Installation";
        if (getActivity() != null && isAdded()) {
            installButtonText = getString(Strings.installation);
        }

        numberProgressBar.setVisibility(View.GONE);
        progressSpinner.setVisibility(View.GONE);
        if (!updateBean.isDowngrade()) {

            installLayout.setVisibility(View.VISIBLE);
            installText.setText(installButtonText);
            installLayout.setOnClickListener( (view) ->
                WmsUpdateDialogFragment.this.onInstallClick(grabFile, view));

        } else {
            downgradeButton.setVisibility(View.VISIBLE);
            downgradeText.setText(installButtonText);
            downgradeButton.setOnClickListener( (view) ->
                WmsUpdateDialogFragment.this.onDowngradeClick(grabFile, view));
        }
    }

    /**
     * Overridden only to narrow the return type for chaining.
     */
    @Override
    public WmsUpdateDialogFragment setUpdateListener(UpdateListener updateListener) {
        super.setUpdateListener(updateListener);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes2.wmsLayout, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
    }

    /**
     * Install and downgrade both notify the listener and then call installOrDownload. buttonLayout
     * cancels the download, notifies onIgnore, saves the ignored version and dismisses.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.installLayout || id == IdRes2.downgradeButton) {
            if (updateListener != null) {
                updateListener.onUpdate(updateBean);
            }
            installOrDownload();
        } else if (id == IdRes2.buttonLayout) {
            cancelDownload();
            if (updateListener != null) {
                updateListener.onIgnore(updateBean);
            }

            UpdateUtil2.saveIgnoredVersion(getActivity(), updateBean.getNewVersion());
            dismiss();
        }
    }

    /**
     * super first runs the parent's findViews, then the views of this layout are looked up.
     */
    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        findWmsViews(rootView);
    }
}
