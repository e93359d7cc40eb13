/*
 * Shows a debug screen that lists a project's packages from a server and gives each one debug
 * controls. On create it builds the header controls and then posts a request. A good JSON reply
 * becomes the list of BusinessItem rows. A failed request or malformed reply falls back to the app
 * records stored on the device. Each row compares the local version with the listed version, opens
 * bundle-list or detail screens, and lets the user turn on a per-app debug host kept in
 * DebugManager; saving or clearing that host reinitializes only that app's runtime.
 */
package com.dalveren.react.sdk.debug.business;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalveren.react.sdk.R;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.debug.AppDebugDetailActivity;
import com.dalveren.react.sdk.debug.DebugManager;
import com.dalveren.react.sdk.debug.DebugPackageManagerService;
import com.dalveren.react.sdk.debug.bundle.ReactDebugBundleListActivity;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.net.http.ContentLisener;
import com.dalveren.react.sdk.net.http.HttpUtil;
import com.dalveren.react.sdk.packagemanager.PackageManagerService;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.update.RequestData;
import com.dalveren.react.sdk.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ReactDebugActivity extends AppCompatActivity {

    private static final String TAG = "ReactDebugActivity";

    /**
     * Value of the response's ret field that means the server accepted the request; any other
     * value keeps the current list.
     */
    private static final int SUCCESS = 0;

    private RecyclerView recyclerView;

    /**
     * Stays null until the first list is bound, which is why onStart checks it before refreshing.
     */
    private ReactDebugAdapter adapter;

    /**
     * Holds either the server list or the local fallback list, whichever was loaded last.
     */
    private List<BusinessItem> mBusinessItems;

    /**
     * Hidden after a successful reply and shown after a failure, so the user gets a retry control
     * only when loading went wrong.
     */
    private View mRefreshView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_react_debug);
        initView();
        getBusinessList();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            // Rebinding every row re-reads local versions and saved debug hosts, so changes made
            // on other screens show when the user comes back.
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler);
        //back
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        //reset
        findViewById(R.id.tv_reset).setOnClickListener(v -> resetAll());
        // Must run after setContentView, because it looks up the info view in the inflated layout.
        setBaseInfo();
        mRefreshView = findViewById(R.id.refresh);
        mRefreshView.setOnClickListener(v -> getBusinessList());
        findViewById(R.id.checkUpdate).setOnClickListener(v -> ReactSDK.INSTANCE.checkUpdate());
    }

    private void getBusinessList() {
        // The request body names the project, region, platform, app version and runtime
        // environment, so the server can choose which packages to return.
        RequestData requestData = RequestData.build()
            .setAppVer(ReactSDK.INSTANCE.getAppInfo().getAppVersionName())
            .setPlatform("android")
            .setRegion(ReactSDK.INSTANCE.getAppInfo().getRegion())
            .setProjectName(ReactSDK.INSTANCE.getAppInfo().getAppName())
            .setEnv(ReactSDK.INSTANCE.getHotUpdateConfig().getRuntimeEnv());
        // The endpoint is the manifest URL with "package/get_all_by_project" appended, and the
        // request carries the JSON-serialized RequestData as its body.
        HttpUtil.getContentByUrl(
            ReactSDK.INSTANCE.getReactInterface().getHotUpdateConfig().getManifestUrl()
                + "package/get_all_by_project",
            GsonUtil.GSON.toJson(requestData),
            new ContentLisener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String content) {
                    mRefreshView.setVisibility(View.GONE);
                    parseData(content);
                }

                @Override
                public void onFail(String errorMsg) {
                    mRefreshView.setVisibility(View.VISIBLE);
                    showToast("get business list fail: " + errorMsg);
                    ReactLog.d(TAG, "get business list fail");
                    // The local fallback list must be built before binding, since initRecyclerView
                    // reads whatever mBusinessItems holds at that moment.
                    initDataWhenRequestFail();
                    initRecyclerView(mBusinessItems);
                }

                @Override
                public void onFinish() {
                }
            }
        );
    }

    // 网络请求失败时读取本地数据
    private void initDataWhenRequestFail() {
        List<AppRecord> list = PackageManagerService.getInstance()
            .getAppRecords();
        mBusinessItems = new ArrayList<>();
        // Null records are skipped; only name and version are copied, so any other item field,
        // such as bizId, is not set on this path.
        for (AppRecord appRecord : list) {
            if (appRecord != null) {
                BusinessItem businessItem = new BusinessItem();
                businessItem.setVersion(String.valueOf(appRecord.getVersion()));
                businessItem.setName(appRecord.getName());
                mBusinessItems.add(businessItem);
            }
        }
    }

    private void parseData(String content) {
        try {
            BusinessResponseData articleListBean =
                new Gson().fromJson(content, BusinessResponseData.class);
            // A null body, a ret other than SUCCESS, or missing data keeps the list already shown.
            // Malformed JSON is caught below and handled like a failed request.
            if (articleListBean == null
                || articleListBean.getRet() != SUCCESS
                || articleListBean.getData() == null) {
                showToast("get package data fail or data empty");
                return;
            }
            // The parsed list replaces the field and is also passed to initRecyclerView, so the
            // row callbacks bind against this exact list.
            mBusinessItems = articleListBean.getData();
            initRecyclerView(mBusinessItems);
        } catch (Throwable e) {
            e.printStackTrace();
            mRefreshView.setVisibility(View.VISIBLE);
            showToast("get business list fail: " + e.getMessage());
            initDataWhenRequestFail();
            initRecyclerView(mBusinessItems);
        }
    }

    private void initIpContainerView(final String appName, final View itemView) {
        EditText etIp = itemView.findViewById(R.id.et_ip);
        Button btnSave = itemView.findViewById(R.id.btn_save_ip);
        etIp.setText(DebugManager.INSTANCE.getIP(appName));
        btnSave.setOnClickListener(view -> {
            String content = etIp.getText().toString();
            // Counts dots by removing them and comparing lengths: a value with three dots and a
            // colon passes, while one with a colon but only two dots fails.
            int count = content.length() - content.replaceAll("[.]", "")
                .length();
            if (!content.contains(":") || count != 3) {
                showToast("host&port is illegality");
                return;
            }
            // The host is only stored after it passes the check; isDebug treats any non-empty
            // stored host as debug mode being on.
            DebugManager.INSTANCE.saveIP(appName, content);
            reInitRuntime(appName);
            showToast("success, let's start debugging");
        });
    }

    /**
     * The parameter hides the field of the same name, and each call builds a new adapter that
     * replaces the previous one.
     */
    private void initRecyclerView(final List<BusinessItem> mBusinessItems) {
        ReactDebugAdapter.OnViewCallback viewCallback = (itemView, position) -> {
            TextView tvContent = itemView.findViewById(R.id.tv_content);
            TextView tvVersion = itemView.findViewById(R.id.tv_version);

            // Binds row data from the list captured when this adapter was built, not from whatever
            // the field holds later.
            final BusinessItem item = mBusinessItems.get(position);
            tvContent.setText(item.getName());

            AppRecord appRecord = PackageManagerService.getInstance().getApp(item.getName());
            //noinspection ConstantConditions
            int currentVersion = appRecord != null ? appRecord.getVersion() : 0;
            tvVersion.setText(String.format(getString(R.string.pre_current_version), currentVersion, item.getVersion()));

            // The row named "common" hides its detail button but keeps its space, and fully
            // removes its debug button and host input.
            boolean isCommon = "common".equals(item.getName());

            itemView.findViewById(R.id.btn_bundle_list).setOnClickListener(v -> {
                // Items built from local records on the fallback path get no bizId here, so they
                // end up at this toast instead of opening the bundle list.
                if (item.getBizId() == null) {
                    showToast("can not open this page");
                    return;
                }
                ReactDebugBundleListActivity.startSelf(this, item.getName(), item.getBizId());
            });

            View detailView = itemView.findViewById(R.id.btn_detail);
            detailView.setOnClickListener(v -> {
                AppDebugDetailActivity.startSelf(this, appRecord);
            });
            detailView.setVisibility(isCommon ? View.INVISIBLE : View.VISIBLE);
            Button btnDebug = itemView.findViewById(R.id.btn_debug);
            btnDebug.setVisibility(isCommon ? View.GONE : View.VISIBLE);
            View ipGroup = itemView.findViewById(R.id.ip_group);
            int ipGroupVisibility = View.VISIBLE;
            // The host input is shown only when a non-empty host is already saved for this app.
            if (isCommon || !isDebug(item.getName())) {
                ipGroupVisibility = View.GONE;
            }
            ipGroup.setVisibility(ipGroupVisibility);

            initIpContainerView(item.getName(), itemView);
            setDebugButton(btnDebug, item, ipGroup);
        };
        adapter = new ReactDebugAdapter(mBusinessItems, viewCallback);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void setBaseInfo() {
        String baseInfo =
            "Android-Version: " + ReactSDK.INSTANCE.getAppInfo().getOsVersion()
                + "\nApp-Version: " + ReactSDK.INSTANCE.getAppInfo().getAppVersionName();
        ((TextView) findViewById(R.id.tv_info)).setText(baseInfo);
    }

    private void resetAll() {
        // Resets the apps through the debug package service but does not reload this list, so the
        // toast asks for a restart instead.
        DebugPackageManagerService.get().resetAllApp();
        ReactLog.i(TAG, "resetAll called!!!!");
        showToast("please kill the app and restart");
    }

    @SuppressLint("SetTextI18n")
    private void setDebugButton(final Button btnDebug, final BusinessItem item, final View ipGroup) {
        final String appName = item.getName();
        // The label is derived from the saved host each time the row is bound, not from any
        // per-row flag.
        btnDebug.setText("Debug:" + (isDebug(appName) ? "open" : "close"));
        btnDebug.setOnClickListener(v -> {
            // Turning debug off clears the stored host and reinitializes the runtime; turning it
            // on only shows the input, and nothing is stored until Save succeeds.
            if (isDebug(appName)) {
                ipGroup.setVisibility(View.GONE);
                DebugManager.INSTANCE.removeIp(appName);
                btnDebug.setText("Debug:close");
                reInitRuntime(appName);
            } else {
                btnDebug.setText("Debug:open");
                ipGroup.setVisibility(View.VISIBLE);
            }
        });

        // Returning false leaves the long press unconsumed.
        btnDebug.setOnLongClickListener(v -> false);
    }

    private boolean isDebug(String appName) {
        return !TextUtils.isEmpty(DebugManager.INSTANCE.getIP(appName));
    }

    private static void reInitRuntime(String appName) {
        // Reinitializes only the named app's runtime, so a change to its debug host applies
        // without touching other apps.
        ReactSDK.INSTANCE.reInitSingleRuntime(appName);
    }

    private void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }
}
