/*
 * Shows three buttons that each open the same bundled test page in a different way: through the
 * hybrid manager's openUrl, as the hybrid fragment placed over this screen, or in a web dialog.
 */
package com.dalveren.servicepoint.web;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dalveren.servicepoint.web.databinding.ActivityWebTestBinding;

import app.bridge.modules.WebViewDialogModule;
import app.hybrid.HybridManager;
import app.hybrid2.ShowHybridDialogRequest;

/**
 * The native "about" route of the web pages: opens a bundled test page as a web page, in the
 * hybrid fragment and in a web dialog.
 */
@Route(path = "/hybrid/WebTestActivity")
public class WebTestActivity extends AppCompatActivity {

    public static final String TEST_PAGE = "file:///android_asset/web_test.html";

    public ActivityWebTestBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWebTestBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.button1.setOnClickListener(v -> HybridManager.INSTANCE.openUrl(this, TEST_PAGE, null));
        binding.button2.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("web_address", TEST_PAGE);
            // ARouter's navigation returns Object, so the cast relies on the route resolving to a
            // Fragment; the page address goes in under the "web_address" key.
            Fragment fragment = (Fragment) ARouter.getInstance().build("/web/HybridFragment").with(args).navigation(this);
            // The fragment replaces the content of the container whose id is the root view's, so
            // the root must carry an id in the layout.
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.getRoot().getId(), fragment)
                    .commit();
        });
        binding.button3.setOnClickListener(v -> new WebViewDialogModule(this)
                .showDialog(new ShowHybridDialogRequest(TEST_PAGE, 0f, 0f, 0, 0, 0f)));
    }
}
