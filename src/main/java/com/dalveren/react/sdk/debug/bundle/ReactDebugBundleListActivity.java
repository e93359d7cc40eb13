/*
 * Shows a debug list of one business's bundle versions from the hot-update server, lets the user
 * download and unzip a version, and then select it through DebugPackageManagerService. onCreate
 * reads the business name and id from the intent, then initView wires the buttons and shows the
 * installed version, and getPackageList fetches the list. A successful response goes through
 * parseData to checkFile, which marks versions already on disk, and then to initRecyclerView. A
 * "Get" tap runs getManifest, then parseManifest, which downloads and unzips the zip and records
 * an MMKV flag. A "Restart & Use" tap calls saveDebugVersion. The bundleItems list is shared by
 * the adapter and the bind callback, and the download callbacks change items in place and refresh
 * their rows by position.
 */
package com.dalveren.react.sdk.debug.bundle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalveren.react.sdk.R;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.debug.DebugPackageManagerService;
import com.dalveren.react.sdk.debug.Manifest;
import com.dalveren.react.sdk.debug.UpdateUtil;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.net.download.DownloadManager;
import com.dalveren.react.sdk.net.download.SimpleDownloadListener;
import com.dalveren.react.sdk.net.http.ContentLisener;
import com.dalveren.react.sdk.net.http.HttpUtil;
import com.dalveren.react.sdk.packagemanager.PackageManagerService;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.update.StorageUtil;
import com.dalveren.react.sdk.util.FileUtils;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.react.sdk.util.MMKVHelper;
import com.dalveren.react.sdk.util.ToastUtil;
import com.dalveren.react.sdk.util.task.TaskManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactDebugBundleListActivity extends AppCompatActivity {
    private static final String TAG = "ReactDebugBundleListActivity";
    /**
     * Intent extra keys, written by startSelf and read back in onCreate.
     */
    private static final String BUSINESS_NAME = "business_name";
    private static final String BUSINESS_ID = "business_id";
    private static final String BUNDLE_ZIP_NAME = "bundle.zip";
    /**
     * Compared with the response's ret field; any other value is treated as a failed list request.
     */
    private static final int SUCCESS = 0;
    /**
     * Only page 1 is requested, with up to 100 entries, so the list never shows more than one
     * page.
     */
    private static final int PAGE_SIZE = 100;
    private static final int PAGE_NO = 1;
    private RecyclerView recyclerView;
    private ReactDebugBundleListAdapter adapter;
    /**
     * Replaced on each successful list parse; the same instance is handed to the adapter and read
     * by the bind callback.
     */
    private List<BundleItem> bundleItems;
    private String mBusinessName;
    private String mBusinessId;
    private View mRefreshView;

    /**
     * An item counts as downloaded only when both the MMKV flag and its storage path exist. For
     * example, a flag of true with the folder deleted gives false, and the row shows "Get" again.
     */
    private void checkFile(List<BundleItem> list) {
        if (list != null) {
            for (BundleItem bundleItem : list) {
                // This key format must match the one written after a successful unzip in
                // parseManifest, or finished downloads are never recognised.
                String hasDownloadKey = "react_debug_prefence_key" + bundleItem.getId();
                boolean hasDownload = MMKVHelper.decodeBool(hasDownloadKey, false);
                String filePath = StorageUtil.getStoragePath(mBusinessName, bundleItem.getId());
                File file = new File(filePath);
                boolean fileExit = file.exists();
                ReactLog.i(TAG, "checkFile: bundleItem = " + bundleItem
                        + " hasDownload = " + hasDownload + " fileExit = " + fileExit);
                if (hasDownload && fileExit) {
                    bundleItem.setDownload(true);
                } else {
                    bundleItem.setDownload(false);
                }
            }
        }
    }

    /**
     * Requests the manifest for one version with the item id as bundle_ver. The same position is
     * passed on so that download progress refreshes the right row. A failure is only logged, and
     * the row keeps its "Get" button.
     */
    private void getManifest(int position, @NonNull BundleItem data) {
        Map<String, Object> map = new HashMap<>();
        map.put("bundle_ver", data.getId());
        map.put("platform", "Android");
        // Unix seconds, e.g. 1234567 ms becomes 1234.
        map.put("timestamp", System.currentTimeMillis() / 1000);
        String env = ReactSDK.INSTANCE.getHotUpdateConfig().getRuntimeEnv();
        if (env != null) {
            map.put("env", env);
        }
        // The endpoint path is appended directly to the configured manifest URL, with no separator
        // added.
        String url = ReactSDK.INSTANCE.getReactInterface().getHotUpdateConfig().getManifestUrl() + "package/get_by_ver";
        HttpUtil.getContentByUrl(url, map, new ContentLisener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String s) {
                ReactLog.i(TAG, "updateApp: getManifest success, content = " + s);
                parseManifest(s, data, position);
            }

            @Override
            public void onFail(String s) {
                ReactLog.d(TAG, "get manifest fail");
            }
        });


    }

    /**
     * Sends the request as a JSON body. A failure shows the refresh view, and tapping that view
     * calls this method again.
     */
    private void getPackageList() {
        BundleRequestData requestData = BundleRequestData.build()
                .setBizId(mBusinessId)
                .setAppVer(ReactSDK.INSTANCE.getAppInfo().getAppVersionName())
                .setPlatform("android")
                .setPageSize(PAGE_SIZE)
                .setPageNo(PAGE_NO)
                .setRegion(ReactSDK.INSTANCE.getAppInfo().getRegion())
                .setEnv(ReactSDK.INSTANCE.getHotUpdateConfig().getRuntimeEnv());
        String data = GsonUtil.GSON.toJson(requestData);
        String url = ReactSDK.INSTANCE.getReactInterface().getHotUpdateConfig().getManifestUrl() + "package/list";
        HttpUtil.getContentByUrl(url, data, new ContentLisener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String s) {
                // Hidden before parsing; parseData makes it visible again if the body is unusable.
                mRefreshView.setVisibility(View.GONE);
                parseData(s);
            }

            @Override
            public void onFail(String s) {
                showToast("get package list fail: " + s);
                mRefreshView.setVisibility(View.VISIBLE);
                ReactLog.d(TAG, "get package list fail");
            }
        });
    }

    /**
     * Builds a new adapter on every successful load, so a retry replaces the previous one. The
     * callback sets each row's button from the item's state: a downloaded item gets "Restart &
     * Use", an item with progress above 0 shows its percentage, and anything else gets "Get".
     */
    private void initRecyclerView(List<BundleItem> list) {
        ReactDebugBundleListAdapter.OnViewCallback onViewCallback = (holder, position) -> {
            TextView textView = holder.findViewById(R.id.tv_content);
            Button button = holder.findViewById(R.id.btn_get);
            BundleItem bundleItem = list.get(position);
            ReactLog.i(TAG, "bundle item click: bundleItem=" + bundleItem.toString());
            textView.setText(bundleItem.toString());
            // download
            if (bundleItem.isDownload()) {
                button.setText(" Restart & Use ");
                button.setOnClickListener(v -> saveDebugVersion(bundleItem));
            } else if (bundleItem.getDownloadProgress() > 0) {
                button.setText(" Download: " + bundleItem.getDownloadProgress() + "% ");
                // Clearing the listener while progress is above 0 keeps a second download of the
                // same item from starting.
                button.setOnClickListener(null);
            } else {
                button.setText(" Get ");
                button.setOnClickListener(v -> getManifest(position, bundleItem));
            }
        };
        adapter = new ReactDebugBundleListAdapter(list, onViewCallback);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Must run after onCreate has read mBusinessName, because setCurrentInfo and the reset button
     * use it.
     */
    private void initView() {
        recyclerView = findViewById(R.id.recycler);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        mRefreshView = findViewById(R.id.refresh);
        mRefreshView.setOnClickListener(v -> getPackageList());
        setCurrentInfo();
        findViewById(R.id.tv_reset).setOnClickListener(v -> {
            DebugPackageManagerService.get().resetApp(mBusinessName);
            showToast("please kill the app and restart");
        });
    }

    /**
     * Any parse error is printed and the refresh view is shown again, and the list stays as it was.
     */
    private void parseData(String s) {
        try {
            Gson gson = new Gson();
            BundleResponseData data = gson.fromJson(s, BundleResponseData.class);
            // A response passes only with ret equal to SUCCESS (0) and a non-null data list. An
            // empty list still passes and shows an empty screen.
            if (data == null || data.getRet() != SUCCESS || data.getData() == null) {
                showToast("get package data fail or data empty");
                mRefreshView.setVisibility(View.VISIBLE);
            } else {
                bundleItems = data.getData();
                // Download state is set before the adapter is created, so the first bind already
                // shows the correct buttons.
                checkFile(bundleItems);
                initRecyclerView(bundleItems);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            mRefreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the manifest, picks a download URL, and downloads the zip into this version's storage
     * path. A null manifest, null data or empty URL ends silently apart from a log line.
     */
    private void parseManifest(String s, BundleItem data, int position) {
        try {
            Gson gson = new Gson();
            Manifest manifest = gson.fromJson(s, Manifest.class);
            if (manifest == null || manifest.getData() == null) {
                return;
            }
            // UpdateUtil chooses the entry that matches the screen density.
            String url = UpdateUtil.getDownlaodUrlByDpi(manifest.getData()).downloadUrl;
            if (TextUtils.isEmpty(url)) {
                ReactLog.d(TAG, "manifest Zip_url is empty");
                return;
            }
            DownloadManager downloadManager = DownloadManager.get();
            // This is the same path that checkFile tests, so it is half of the "downloaded" check.
            String bundlePath = StorageUtil.getStoragePath(mBusinessName, data.getId());
            // The catch below covers only parsing and starting the download; the listener methods
            // run later, outside the try.
            downloadManager.download(url, bundlePath, BUNDLE_ZIP_NAME, new SimpleDownloadListener() {

                @Override
                public void onProgress(long process, long total) {
                    super.onProgress(process, total);
                    // Computed in long arithmetic before the cast, e.g. 512 of 2048 gives 25.
                    data.setDownloadProgress((int) (process * 100 / total));
                    adapter.notifyItemChanged(position);
                }

                @Override
                public void onSuccess(String url, String filePath) {
                    // Unzipping runs on a background thread. The result is posted back to the UI
                    // thread because item state and the adapter are changed there.
                    TaskManager.postOnHeavyThread(() -> {
                        ReactLog.i(TAG, "parseManifest onSuccess bundleItem " + data);
                        boolean res = FileUtils.unZip(filePath);
                        TaskManager.postOnUIThread(() -> {
                            if (res) {
                                data.setDownload(true);
                                String hasDownloadKey = "react_debug_prefence_key" + data.getId();
                                // Persists the flag so checkFile marks this version as downloaded
                                // on later visits.
                                MMKVHelper.encode(hasDownloadKey, true);
                                adapter.notifyItemChanged(position);
                            } else {
                                showToast("unzip fail");
                                // Resetting progress to 0 puts the "Get" button back on the row.
                                data.setDownloadProgress(0);
                                adapter.notifyItemChanged(position);
                            }
                        });
                    });
                }

                @Override
                public void onFail(String errorInfo) {
                    super.onFail(errorInfo);
                    showToast("download bundle fail " + errorInfo);
                    // Same reset as a failed unzip, so the user can retry from the row.
                    data.setDownloadProgress(0);
                    adapter.notifyItemChanged(position);
                }
            });
        } catch (Throwable throwable) {
            ReactLog.d(TAG, "parse manifest fail");
            showToast("get bundle fail " + throwable.getMessage());
        }
    }

    /**
     * Hands the item id to updateApp as the version number; the toasts tell the user a restart is
     * needed either way.
     */
    private void saveDebugVersion(@NonNull BundleItem data) {
        int version = data.getId();
        boolean res = DebugPackageManagerService.get().updateApp(mBusinessName, version);
        if (res) {
            showToast("set " + version + "success, please kill the app and restart");
        } else {
            showToast("set " + version + "failed!! please restart app and try again");
        }
    }

    private void setCurrentInfo() {
        // With no record for the business, the version shown is 0.
        AppRecord appTrace = PackageManagerService.getInstance().getApp(mBusinessName);
        int version = 0;
        if (appTrace != null) {
            version = appTrace.getVersion();
        }
        String info = "Bussiness:" + mBusinessName + "\n" + "Current version: " + version;
        TextView textView = findViewById(R.id.tv_info);
        textView.setText(info);
    }

    /**
     * Entry point for opening this screen. businessName is required; onCreate shows a toast and
     * finishes the activity when it is missing.
     */
    public static void startSelf(Context context, String businessName, String buzId) {
        Intent intent = new Intent(context, ReactDebugBundleListActivity.class);
        intent.putExtra(BUSINESS_NAME, businessName);
        intent.putExtra(BUSINESS_ID, buzId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_react_debug_bundle_list);
        mBusinessName = getIntent().getStringExtra(BUSINESS_NAME);
        mBusinessId = getIntent().getStringExtra(BUSINESS_ID);
        // A missing business name triggers a toast and finish().
        if (mBusinessName == null) {
            showToast("business name cannot be null!");
            finish();
        }
        initView();
        getPackageList();
    }

    /**
     * All user messages go through ToastUtil with this activity as the context.
     */
    private void showToast(String info) {
        ToastUtil.showToast(this, info);
    }
}
