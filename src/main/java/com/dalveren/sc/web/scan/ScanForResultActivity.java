/*
 * Routed scan screen that returns one code to its caller. onCreate wires the close button and
 * builds a multi-result camera scanner inside a layout inflated from a ViewStub, using that same
 * scanner as the main component. The first code accepted by BaseScanActivity is put in the result
 * intent under key_scan_code with RESULT_OK, and the activity finishes. Closing finishes without
 * setting a result.
 */
package com.dalveren.sc.web.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import resources.PopupColors;
import resources.PopupIds;
import resources.PopupStrings;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dalveren.sc.web.databinding.ActivityScanForResultBinding;
import com.dalveren.sca.camerascanner.core.CameraScanView;

@Route(path = "/scan/ScanForResultActivity")
public class ScanForResultActivity extends BaseScanActivity<ActivityScanForResultBinding> {
    /**
     * {@inheritDoc}
     *
     * @param result {@inheritDoc}
     * @param tag    {@inheritDoc}
     */
    @Override
    public void onScanResult(@NonNull String result, @NonNull String tag) {
        super.onScanResult(result, tag);

        // The intent carries only the scanned text; the tag is not passed back.
        Intent intent = new Intent();
        intent.putExtra("key_scan_code", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Finishing without setResult leaves the caller with RESULT_CANCELED.
     */
    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * {@inheritDoc}
     *
     * @param oldController {@inheritDoc}
     * @param newController 当前切换至的组件
     */
    @Override
    public void onComponentSwitched(ScanComponent oldController, @NonNull ScanComponent newController) {
        // Title, status bar, title bar and tints are reapplied on every switch, including
        // refreshes triggered by the scan timeout.
        super.onComponentSwitched(oldController, newController);
        requireBinding().titleView.setText(PopupStrings.titleText);

        int color = PopupColors.backgroundColor;
        applyStatusBar(color, false);
        requireBinding().titleBar.setBackgroundResource(color);
        tintViews(
                PopupColors.tintColor,
                requireBinding().closeView, requireBinding().titleView
        );
    }

    public final void initScanner() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // A ViewStub can be inflated only once, so initScanner must run once per activity
        // instance. The camera view is looked up in the inflated layout, while scanContainer is
        // passed as the component's view.
        View inflated = ((ViewStub) findViewById(PopupIds.scanViewStub)).inflate();
        CameraScanner.CameraScannerBuilder builder = new CameraScanner.CameraScannerBuilder(
                this,
                fragmentManager,
                requireBinding().scanContainer,
                (CameraScanView) inflated.findViewById(PopupIds.cameraView));
        // Multi-result mode makes pickResultText choose among several codes found together, and
        // the advanced algorithm stays off.
        CameraScanner scanner = builder.setCheckBox(requireBinding().flashCheckBox)
                .setTipView(requireBinding().tipView)
                .setMultiResult(true)
                .setAdvancedAlgorithm(false)
                .build();

        // The scanner is both the shown component and the camera scanner, so it receives the
        // result listener and its fragment is added.
        initComponents(scanner, scanner);
    }

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState {@inheritDoc}
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requireBinding().closeView.setOnClickListener(this::onCloseClicked);

        initScanner();
    }
}
