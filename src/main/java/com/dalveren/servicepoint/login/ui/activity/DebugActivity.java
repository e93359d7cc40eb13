/*
 * A developer settings screen that lets a debug build switch the backend environment and region,
 * edit two domain fields, set a PFB cookie name through a child screen, toggle React bundle hot
 * update and fire test crashes. Region and environment changes both go through applyEnvChange,
 * which saves both domain fields, refreshes the labels, calls initService on the application and
 * clears the RetrofitManager cache. The fields changeRegion, envChanged and reactRestart collect
 * what happened while the screen is open, and finish() reads them to clear the session, re-set the
 * PFB cookie, reload React and return change_region to the caller.
 */
package com.dalveren.servicepoint.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import res.LayoutIds;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalveren.servicepoint.base.router.routerprovider.react.IReactProvider;
import com.dalveren.servicepoint.base.ui.activity.BaseActivity;
import com.dalveren.servicepoint.login.databinding.LoginActivityDebugBinding;

import res.ViewIds;

import app.text.TextWatcherListener;

import app.core.BaseApplication;
import app.core.EnvironmentManager;

import language.LanguageHelper;
import app.common2.ToastUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import app.servicepoint.CacheStores;

import app.network3.RetrofitManager;

import app.network.cookiejar.CookieJarManager;

import app.router.Router2;

import app.json.ActivityUtils;
import app.json.AppUtils;

import account.AccountStore;

@Route(path = "/login/DebugActivity")
public class DebugActivity extends BaseActivity<LoginActivityDebugBinding> implements View.OnClickListener {

    /**
     * Codes shown as grid cells, one per code; each cell's label comes from createRegionConfig for
     * that code.
     */
    public final Integer[] regionCodes = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8};
    public RegionAdapter regionAdapter;
    /**
     * Set only by a region click and sent back to the caller as the "change_region" extra in
     * finish().
     */
    public boolean changeRegion;
    /**
     * Set by a region click, an environment switch or a PFB result; finish() then clears the
     * session, re-applies the PFB cookie and forces a React reload.
     */
    public boolean envChanged;
    /**
     * Set by the hot update toggle, by applyEnvChange and by finish() when envChanged is true;
     * finish() reloads React only when it is true.
     */
    public boolean reactRestart;

    /**
     * Updates only the label as the user types; the typed domain is stored in onDestroy or
     * applyEnvChange.
     */
    public TextWatcher fteWatcher = new TextWatcherListener() {
        @Override
        public void afterTextChanged(Editable editable) {
            updateEnvText(editable.toString());
        }
    };

    public TextWatcher notificationFteWatcher = new TextWatcherListener() {
        @Override
        public void afterTextChanged(Editable editable) {
            updateNotificationEnvText(editable.toString());
        }
    };

    /**
     * Reads the stored PFB name and expiry, defaulting to "" and 0, so nothing is stored means no
     * cookie is set.
     */
    public static void syncPfbToCache() {
        final String pfbName = CacheStores.getServicePointStore().getString("key_pfb_name", "");
        final long pfbExpireTime = CacheStores.getServicePointStore().getLong("key_pfb_expire_time", 0L);
        cachePfbName(pfbName, pfbExpireTime);
    }

    /**
     * Sets the _SPC_PFB cookie for whatever base URL EnvironmentManager returns at call time, so
     * call it after the environment is settled; an empty or null name is skipped.
     */
    public static void cachePfbName(String mPfbNameString, long pfbExpireTime) {
        if (!TextUtils.isEmpty(mPfbNameString)) {
            CookieJarManager
                .getInstance()
                .setCookie(EnvironmentManager.getBaseUrl(), "_SPC_PFB", mPfbNameString, pfbExpireTime);
        }
    }

    /**
     * The caller receives RESULT_OK with the change_region extra under the given request code.
     */
    public static void navigate(Context context, int requestCode) {
        Intent intent = new Intent(context, DebugActivity.class);
        ActivityUtils.startActivityForResult(context, intent, requestCode);
    }

    @NonNull
    @Override
    public LoginActivityDebugBinding createBinding() {
        return LoginActivityDebugBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView adds the text watchers through bindClickListeners, and showEnvSettings then
        // removes and re-adds them, which leaves exactly one watcher per field; running them the
        // other way round would register each watcher twice.
        initView();
        showEnvSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Domain edits are stored here and on an environment change, not while they are typed.
        CacheStores.getServicePointStore().putString("fte", binding.inputField.getText().toString());
        CacheStores.getServicePointStore().putString("notification_fte", binding.secondInputField.getText().toString());
    }

    public final void showEnvSettings() {
        // EnvironmentManager.isDevMode picks the APK label, the same check that switchEnvironment
        // uses to refuse changes.
        final String buildType = EnvironmentManager.isDevMode() ? "Debug包" : "Release包";
        binding.thirdLabel.setText("当前APK:" + buildType);

        final String baseUrl = EnvironmentManager.getBaseUrl();
        // The labels show the configured URLs; the field text set below does not reach them
        // because the watchers are detached while it is set.
        updateEnvText(baseUrl);

        final String notificationUrl = EnvironmentManager.getNotificationUrl();
        updateNotificationEnvText(notificationUrl);

        String fteDomain = CacheStores.getServicePointStore().getString("fte", "");
        String notificationFteDomain = CacheStores.getServicePointStore().getString("notification_fte", "");

        // Detaching the watcher keeps the setText below from replacing the label's base URL with
        // the stored domain.
        binding.inputField.removeTextChangedListener(fteWatcher);
        // An empty stored domain is replaced by the default, which is written both to the field
        // and to the store.
        if (TextUtils.isEmpty(fteDomain)) {
            binding.inputField.setText("http://servicepoint-fte.example");
            CacheStores.getServicePointStore().putString("fte", binding.inputField.getText().toString());
        } else {
            binding.inputField.setText(fteDomain);
        }
        binding.inputField.addTextChangedListener(fteWatcher);
        binding.secondInputField.removeTextChangedListener(notificationFteWatcher);
        if (TextUtils.isEmpty(notificationFteDomain)) {
            binding.secondInputField.setText("http://servicepoint-fte.example");
            CacheStores.getServicePointStore().putString("notification_fte", binding.secondInputField.getText().toString());
        } else {
            binding.secondInputField.setText(notificationFteDomain);
        }
        binding.secondInputField.addTextChangedListener(notificationFteWatcher);
    }


    /**
     * Casts the application context to BaseApplication; any other Application type would throw
     * ClassCastException here.
     */
    public final void reinitAppDependencies() {
        Context appContext = AppUtils.getAppContext();
        ((BaseApplication) appContext.getApplicationContext()).initService();
    }

    public final void reloadReact() {
        IReactProvider provider = (IReactProvider) Router2.navigate("/react/provider/react");
        provider.initReact(getApplication());
    }

    public final void updateEnvText(String domain) {
        binding.fifthLabel.setText("当前环境:" + EnvironmentManager.getEnvironmentName()+"\n当前域名:"+domain);
    }

    public final void updateNotificationEnvText(String domain) {
        binding.sixthLabel.setText("当前通知服务环境:" + EnvironmentManager.getEnvironmentName()+"\n当前域名:"+domain);
    }

    /**
     * The switch shows isHotUpdateEnabled but is clickable only when isPreloadEnabled;
     * switchEnvironment calls this again, which re-reads both values and replaces the listener.
     */
    public final void setupHotUpdateSwitch() {
        IReactProvider provider = (IReactProvider) Router2.getService(IReactProvider.class);
        boolean hasEnvReady =  provider.isHotUpdateEnabled();
        boolean running = provider.isPreloadEnabled();
        binding.debugSwitch.setChecked(hasEnvReady);
        binding.debugSwitch.setEnabled(running);
        binding.debugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only the stored flag changes here; it takes effect through the React reload in
                // finish().
                CacheStores.getServicePointStore().putBoolean("support_bundle_hot_update", isChecked);
                reactRestart = true;
            }
        });
    }

    public final void setupPfbSetting() {
        final String pfbName = CacheStores.getServicePointStore().getString("key_pfb_name", "");
        final long pfbExpireTime = CacheStores.getServicePointStore().getLong("key_pfb_expire_time", 0L);
        updatePfbLabel(pfbName, pfbExpireTime);
        // Registration runs from onCreate through initView, which AndroidX requires before the
        // activity is started; registering later, such as from a click, would throw.
        ActivityResultLauncher<Object> pfbSettingLauncher = registerForActivityResult(new ActivityResultContract<Object, Bundle>() {
            @Override
            public Bundle parseResult(int resultCode, @Nullable Intent intent) {
                // The result code is ignored, so any returned extras are handled, and a missing
                // intent or missing extras give null, which the callback skips.
                if (intent == null) return null;
                if (intent.getExtras() == null) return null;
                return intent.getExtras();
            }

            @NonNull
            @Override
            public Intent createIntent(@NonNull Context context, Object input) {
                return PfbNameSettingActivity.createIntent(DebugActivity.this);
            }
        }, new ActivityResultCallback<Bundle>() {
            @Override
            public void onActivityResult(Bundle result) {
                if (result == null) return;

                final String pfbName = result.getString("key_pfb_name_value");
                // getLong returns 0 when the key is missing, which updatePfbLabel then shows as
                // expired.
                final long pfbExpireTime = result.getLong("key_pfb_expire_time_value");
                CacheStores.getServicePointStore().putString("key_pfb_name", pfbName);
                CacheStores.getServicePointStore().putLong("key_pfb_expire_time", pfbExpireTime);
                // Marks the environment as changed so finish() re-applies the cookie from the
                // values just stored.
                envChanged = true;
                updatePfbLabel(pfbName, pfbExpireTime);
            }
        });
        binding.seventhLabel.setOnClickListener(v -> pfbSettingLauncher.launch(null));
    }

    /**
     * For example, a name "abc" with expiry 0 is always before now and shows "(Expired)Current Set
     * PFB Name : abc"; an empty name shows the prompt instead.
     */
    public final void updatePfbLabel(String pfbName, long pfbExpireTime) {
        if (TextUtils.isEmpty(pfbName)) {
            binding.seventhLabel.setText("Set PFB Name");
            return;
        }
        String tempPfbString;
        if (pfbExpireTime > System.currentTimeMillis()) {
            tempPfbString = "Current Set PFB Name : " + pfbName;
        } else {
            tempPfbString = "(Expired)Current Set PFB Name : " + pfbName;
        }
        binding.seventhLabel.setText(tempPfbString);
    }

    public final void bindClickListeners() {
        binding.titleBar.setOnBackClickListener(this);
        binding.thirdButton.setOnClickListener(this);
        binding.fifthButton.setOnClickListener(this);
        binding.seventhButton.setOnClickListener(this);
        binding.eighthButton.setOnClickListener(this);
        binding.sixthButton.setOnClickListener(this);
        binding.fourthButton.setOnClickListener(this);
        binding.inputField.addTextChangedListener(fteWatcher);
        binding.secondInputField.addTextChangedListener(notificationFteWatcher);
    }

    public final void initView() {
        binding.titleBar.setCenterTitle("Debug Info Setting");
        // Five columns over the eight region codes gives two rows of 5 and 3 cells.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        regionAdapter = new RegionAdapter();
        binding.recyclerView.setAdapter(regionAdapter);
        regionAdapter.setNewData(Arrays.asList(regionCodes));
        binding.fourthLabel.setText("当前地区：" + EnvironmentManager.getRegionConfig().getRegionName());
        regionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<Integer> data = adapter.getData();
                // Guards against a stale or out-of-range click position and a null data list
                // before reading the code.
                int size = data == null ? 0 : data.size();
                if (position < 0 || position >= size) {
                    return;
                }
                int region = data.get(position);
                // Region and language are applied before applyEnvChange so that showEnvSettings
                // and the service re-init see the new region.
                CacheStores.getServicePointStore().putInt("region", region);
                EnvironmentManager.setRegion(region);
                binding.fourthLabel.setText("当前地区：" + EnvironmentManager.getRegionConfig().getRegionName());
                LanguageHelper.applyLanguage(DebugActivity.this, EnvironmentManager.getRegionConfig().getLanguage());

                applyEnvChange();

                changeRegion = true;
                envChanged = true;
            }
        });

        bindClickListeners();
        setupHotUpdateSwitch();
        setupPfbSetting();

        this.binding.container.setVisibility(View.VISIBLE);
        // Throws on purpose so the crash reporter receives a Java crash.
        binding.firstButton.setOnClickListener((v) -> {
            throw new RuntimeException("Test firebase java crash");
        });
        binding.secondButton.setOnClickListener((v) -> {
            try {
                // Any failure to find the class or method, instantiate it or invoke it is caught
                // and only printed.
                Class<?> clazz = Class.forName("com.dalveren.sc.ndk.crash.simulate.NativeLib");
                Method method = clazz.getMethod("stringFromJNI");

                method.invoke(clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Release builds and a request for the current environment only show a toast; otherwise the
     * environment is set, the hot update switch is re-read and applyEnvChange runs.
     */
    public final void switchEnvironment(int env) {
        if (!EnvironmentManager.isDevMode()) {
            ToastUtils.showShort("当前是Release包，不能手动设置环境");
            return;
        }
        if (env == EnvironmentManager.getEnvironment()) {
            ToastUtils.showShort("当前已经是" + EnvironmentManager.getEnvironmentName() + "环境了");
            return;
        }
        EnvironmentManager.setEnvironment(env);

        setupHotUpdateSwitch();

        applyEnvChange();

        envChanged = true;
    }

    public final void applyEnvChange() {
        // The fields must be saved first because showEnvSettings reloads them from the store,
        // which would otherwise discard unsaved edits.
        CacheStores.getServicePointStore().putString("fte", binding.inputField.getText().toString());
        CacheStores.getServicePointStore().putString("notification_fte", binding.secondInputField.getText().toString());
        showEnvSettings();

        reinitAppDependencies();

        RetrofitManager.getInstance().clearCache();
        reactRestart = true;
    }

    @Override
    public void finish() {
        // The session is cleared and the cookie re-set before reloadReact, so React starts again
        // with the new environment state.
        if (envChanged) {
            resetPfbState();
            reactRestart = true;
        }
        if (reactRestart) {
            reloadReact();
        }

        // The result is always RESULT_OK, whether finish() comes from the title bar back button or
        // elsewhere.
        Intent intent = new Intent();
        intent.putExtra("change_region", changeRegion);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Clears the account session, then re-applies the stored PFB name as a cookie for the current
     * base URL.
     */
    public final void resetPfbState() {
        AccountStore.getInstance().clearSession();
        syncPfbToCache();
    }

    @Override
    public void onClick(View v) {
        // Each environment button passes its own fixed code to switchEnvironment; ids that match
        // no branch do nothing.
        int id = v.getId();
        if (v.getId() == ViewIds.titleBack) {
            finish();
        } else if (id == ViewIds.envFte) {
            switchEnvironment(-1);
        } else if (id == ViewIds.envUat) {
            switchEnvironment(4);
        } else if (id == ViewIds.envDev) {
            switchEnvironment(0);
        } else if (id == ViewIds.envTest) {
            switchEnvironment(1);
        } else if (id == ViewIds.envProd) {
            switchEnvironment(2);
        } else if (id == ViewIds.envPreRelease) {
            switchEnvironment(3);
        }
    }

    /**
     * Shows one region code per grid cell using the regionItem layout; clicks are handled by the
     * listener set in initView.
     */
    public class RegionAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        public RegionAdapter() {
            super(LayoutIds.regionItem);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, Integer regionCode) {

            // Builds a config for the cell's code rather than reading the current region, so every
            // cell gets its own name.
            helper.setText(ViewIds.regionName, EnvironmentManager.createRegionConfig(regionCode).getRegionName());
        }
    }
}
