/*
 * Base activity that hosts scan components, each backed by a headless fragment added to this
 * activity's fragment manager. showComponent adds or shows a component's fragment, hides the
 * previous one, then calls onComponentSwitched, which swaps view visibility and may update
 * mainComponent. bindScanController installs a listener, so each code a controller reports goes
 * through handleCodeResult into onScanResult, or back into restartScanning when shouldHandleCode
 * says no. initComponents is the usual entry point: it binds the camera scanner and shows the
 * first component.
 */
package com.dalveren.sc.web.scan;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBinding;

import app.json.AppUtils;

import com.dalveren.sc.viewbinding.BaseViewBindingActivity;

import java.util.function.Consumer;

public abstract class BaseScanActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> {
    // 主体控制器
    public ScanComponent mainComponent;
    /**
     * The component last passed to showComponent; it is updated as soon as the transaction is
     * committed, before the fragment manager has run it.
     */
    public ScanComponent currentComponent;

    // 相机控制器
    public CameraScanner scanner;

    /**
     * Sits between a controller's result and the subclass. When shouldHandleCode returns false,
     * the code is dropped and the same controller restarts with newResult false; in CameraScanner
     * that means a 1000 ms refocus delay instead of 500 ms.
     */
    private void handleCodeResult(ScanController watcher, String code) {
        if (shouldHandleCode()) {
            onScanResult(code, watcher.getTag());
        } else {
            watcher.restartScanning(false);
        }
    }

    /**
     * Null is ignored. The fragment is added under the component's tag so a later
     * bindLifecycleFragment can find and reuse it. commit is asynchronous, so fragment callbacks
     * arrive after this method returns.
     */
    public final void showComponent(ScanComponent controller) {
        if (controller == null) {
            return;
        }

        ScanComponent lastController = currentComponent;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!controller.getFragment().isAdded()) {
            transaction.add(controller.getFragment(), controller.getTag());
        }
        if (lastController != null) {
            transaction.hide(lastController.getFragment());
        }
        transaction.show(controller.getFragment()).commit();

        currentComponent = controller;

        onComponentSwitched(lastController, controller);
    }

    /**
     * Hides and re-shows the current fragment in two separate commits, then reports a switch from
     * the component to itself. CameraScanner calls this when its 20 s timeout fires.
     */
    public void refreshComponent() {
        ScanComponent currentController = getCurrentComponent();
        if (currentController == null) return;

        if (!currentController.getFragment().isAdded()) {
            getSupportFragmentManager().beginTransaction().add(currentController.getFragment(), currentController.getTag()).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(currentController.getFragment()).commit();
            getSupportFragmentManager().beginTransaction().show(currentController.getFragment()).commit();
        }

        onComponentSwitched(currentController, currentController);
    }

    /**
     * Subclasses must call super. When lastController equals currentController, only the getView
     * steps below take effect, first GONE and then VISIBLE, so the view ends up shown.
     */
    @CallSuper
    public void onComponentSwitched(ScanComponent lastController, @NonNull ScanComponent currentController) {
        if (currentController.isAvailable()) {
            mainComponent = currentController;
            if (lastController != currentController) {
                if (lastController != null && lastController.isAvailable()) {
                    lastController.setVisibility(View.GONE);
                }
                currentController.setVisibility(View.VISIBLE);
            }
        }
        // 隐藏正在显示的组件
        if (lastController != null) {
            lastController.getView().setVisibility(View.GONE);
        }
        // 显示需要显示的组件
        currentController.getView().setVisibility(View.VISIBLE);
    }

    public void withCurrentComponent(@NonNull Consumer<ScanComponent> consumer) {
        if (currentComponent != null) {
            consumer.accept(currentComponent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // System UI flags are applied only once initComponents has set a camera scanner.
        if (scanner != null) {
            AppUtils.setSystemUiFlags(this, 4097);
        }
    }

    /**
     * @param result 扫描结果
     * @param tag 扫描方式
     */
    @CallSuper
    public void onScanResult(@NonNull String result, @NonNull String tag) {
    }

    public ScanComponent getCurrentComponent() {
        return currentComponent;
    }

    public boolean shouldHandleCode() {
        return true;
    }

    /**
     * mainComponent is set to the scanner first, but onComponentSwitched replaces it with main
     * when main reports itself available.
     */
    public void initComponents(@NonNull ScanComponent main, CameraScanner scanner) {
        this.scanner = scanner;
        bindScanController(scanner);
        mainComponent = scanner;

        showComponent(main);
    }

    public final void bindScanController(ScanController controller) {
        if (controller != null) {
            controller.setResultListener(code -> handleCodeResult(controller, code));
        }
    }

    /**
     * The colour resource is resolved once. TextViews get it as their text colour and ImageViews
     * as their image tint; any other view type is left unchanged.
     */
    public void tintViews(@ColorRes int color, @NonNull View... views) {
        int colorInt = ContextCompat.getColor(this, color);
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorInt);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageTintList(ColorStateList.valueOf(colorInt));
            }
        }
    }
}
