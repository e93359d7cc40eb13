/*
 * Shows a paged, searchable list of PFB entries fetched for the project chosen in a spinner, and
 * returns the picked entry's name and expiry time to the caller as result extras; a custom name
 * can also be typed and confirmed. onCreate wires listeners, builds views and requests the first
 * page. Search text goes through filterByKeyword and loadData to requestPfbList, which hands a
 * filter to the presenter. Results come back through onLoadSuccess or onLoadFailed, which update
 * the adapter and the shared pageNumber. Because those callbacks use the adapter, initView must
 * run before any load.
 */
package com.dalveren.servicepoint.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common2.ToastUtils;
import app.core.EnvironmentManager;
import dimens.DimenIds;
import app.json.UiUtils;
import app.login.PfbListCallback;
import app.text.TextWatcherCallbacks;
import app.text.TextWatcherListener;

import widget.CustomLoadMoreView;

import resources.LayoutIds;
import resources.ResColors;
import resources.ViewIds;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalveren.servicepoint.base.ui.activity.BaseActivity;
import com.dalveren.servicepoint.login.databinding.LoginActivityPfbSettingBinding;
import com.dalveren.servicepoint.login.entity.pfb.PfbItemEntity;
import com.dalveren.servicepoint.login.entity.pfb.PfbListRequest;

import contract.PfbListView;

import java.util.ArrayList;
import java.util.List;

import logcore.Logger2;

public class PfbNameSettingActivity
        extends BaseActivity<LoginActivityPfbSettingBinding>
        implements PfbListView {

    /**
     * Next page to request for load-more. It is set to 1 and then advanced after each reset
     * result, so the first load-more asks for page 2.
     */
    public int pageNumber = 1;
    /**
     * Also the threshold for the end of data: a page with fewer items than this means no more
     * pages.
     */
    public int pageSize = 10;
    /**
     * Last trimmed search term from filterByKeyword, reused by load-more so later pages keep the
     * same filter.
     */
    public String keyword = "";
    public PfbItemAdapter adapter;

    public PfbListCallback presenter;

    /**
     * Returns an empty name and an expiry of 0 to the caller, which clears any earlier choice.
     */
    private void onCancelClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("key_pfb_name_value", "");
        bundle.putLong("key_pfb_expire_time_value", 0L);
        intent.putExtras(bundle);
        setResult(RESULT_CANCELED, intent);
        ToastUtils.showLong("清空PFB NAME设置成功");
        finish();
    }

    /**
     * Builds the filter from page, size and keyword and passes the project name currently selected
     * in the spinner. The reset flag is handed through so the callback knows whether to replace or
     * append the list.
     */
    public void requestPfbList(int page, int size, String keyword, boolean reset) {
        PfbListRequest filter = new PfbListRequest();
        filter.setPageNumber(page);
        filter.setPageSize(size);
        filter.setStatusArray(new Integer[] {1});
        // A null keyword leaves the filter's keyword unset rather than setting it to null.
        if (keyword != null) {
            filter.setKeyword(keyword);
        }
        getPresenter().loadPfbList(
                (String) binding.regionSpinner.getSelectedItem(),
                EnvironmentManager.getEnvironmentName(),
                filter,
                reset
        );
    }

    /**
     * Creates the presenter on first use, so callers should go through this getter instead of the
     * field.
     */
    public PfbListCallback getPresenter() {
        if (presenter == null) {
            presenter = new PfbListCallback(this);
        }
        return presenter;
    }

    @Override
    public void onLoadSuccess(List<PfbItemEntity> pfbs, boolean reset) {
        updateLoading(false);
        if (pfbs == null) {
            pfbs = new ArrayList<>();
        }

        showPfbList(reset, pfbs.size(), pfbs);
    }

    /**
     * Appends the next page for the stored keyword without showing the full loading state.
     */
    private void onLoadMore() {
        loadData(keyword, false, false);
    }

    @NonNull
    @Override
    public LoginActivityPfbSettingBinding createBinding() {
        return LoginActivityPfbSettingBinding.inflate(getLayoutInflater());
    }

    /**
     * 根据关键字过滤加载PFB数据
     */
    public final void filterByKeyword(String newKeyword) {
        String kw = (newKeyword == null ? "" : newKeyword.trim());
        keyword = kw;
        int length = kw.length();
        if (length <= 0) {
            binding.searchTitle.getClearImageView().setVisibility(View.GONE);
            binding.contentLayout.setVisibility(View.VISIBLE);
            loadInitialData();
        } else if (length < 2) {
            binding.searchTitle.getClearImageView().setVisibility(View.VISIBLE);
            binding.contentLayout.setVisibility(View.GONE);
        } else {
            binding.searchTitle.getClearImageView().setVisibility(View.VISIBLE);
            loadData(keyword, true, false);
        }
    }

    /**
     * 加载初始数据
     */
    public final void loadInitialData() {
        loadData("", false, true);
    }

    /**
     * First load and reset both fetch page 1 with reset=true; only reset also turns off load-more
     * until results arrive. Otherwise the stored pageNumber is requested and the results are
     * appended.
     */
    public final void loadData(String keyword, boolean reset, boolean isFirstLoad) {
        if (isFirstLoad) {
            updateLoading(true);
            requestPfbList(1, pageSize, keyword, true);
        } else if (reset) {
            adapter.setEnableLoadMore(false);
            updateLoading(true);
            requestPfbList(1, pageSize, keyword, true);
        } else {
            requestPfbList(pageNumber, pageSize, keyword, false);
        }
    }

    /**
     * 输入框 清空按钮点击事件
     */
    private void onClearInputClick(View view) {
        binding.searchInput.setText("");
    }

    /**
     * PFB选项列表，点击事件
     */
    private void onPfbItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Sends back the entry's own expireAfter value, unlike a custom name, whose expiry is
        // computed from the current time.
        PfbItemEntity item = adapter.getItem(position);
        String pfbName = item.getName();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("key_pfb_name_value", pfbName);
        bundle.putLong("key_pfb_expire_time_value", item.getExpireAfter());
        intent.putExtras(bundle);
        setResult(RESULT_CANCELED, intent);
        ToastUtils.showLong("设置 PFB NAME 为： " + pfbName);
        finish();
    }

    /**
     * 输入框，确认按钮点击事件
     */
    private void onConfirmClick(View view) {
        confirmCustomName();
    }

    /**
     * 搜索按钮点击事件
     * onEditorAction
     */
    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 当按了完成之后关闭软键盘
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) textView.getContext()
                    .getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                //如果开启
                //强制关闭软键盘
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            }

            //执行搜索操作
            String key = binding.searchTitle.getSearchEdittext().getText().toString();
            filterByKeyword(key);
            return true;
        }
        return false;
    }

    /**
     * 确认自定义的PFB NAME
     */
    public final void confirmCustomName() {
        // Empty input is ignored and the screen stays open.
        String customPfbName = binding.searchInput.getText().toString();
        if (!TextUtils.isEmpty(customPfbName)) {
            binding.searchInput.setText("");
            UiUtils.hideSoftKeyboard(binding.searchInput);
            // The expiry is now plus 2,678,400,000 ms, which is 31 × 86,400,000 ms per day.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("key_pfb_name_value", customPfbName);
            // 31天后过期
            bundle.putLong("key_pfb_expire_time_value",
                    System.currentTimeMillis() + 2678400000L);
            intent.putExtras(bundle);
            setResult(RESULT_CANCELED, intent);
            ToastUtils.showLong("设置 PFB NAME 为： " + customPfbName);
            finish();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindListeners();
        initView();
        loadInitialData();
    }

    public final void bindListeners() {
        // The custom-name box enables its confirm label and shows its clear icon only while it
        // holds text.
        binding.searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        binding.searchInput.addTextChangedListener(new TextWatcherListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String contectText = s.toString();
                if (TextUtils.isEmpty(contectText)) {
                    binding.titleLabel.setEnabled(false);
                    binding.clearIcon.setVisibility(View.GONE);
                } else {
                    binding.titleLabel.setEnabled(true);
                    binding.clearIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                TextWatcherCallbacks.beforeTextChanged(this, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextWatcherCallbacks.onTextChanged(this, s, start, before, count);
            }
        });


        binding.clearIcon.setOnClickListener(this::onClearInputClick);
        binding.titleLabel.setOnClickListener(this::onConfirmClick);
    }

    public final void initView() {
        binding.hintLabel.setText("说明:如果BE是在pfb portal上创建的pfb，那么project一般使用");
        binding.hintLabel.append("spx");
        binding.hintLabel.append(";如果BE是在dms平台上创建的pfb，那么project一般使用");
        binding.hintLabel.append("dms-management-live");

        // Spinner entries are the project names passed as the first argument of every list
        // request. Index 0 ("spx") is selected by default.
        ArrayAdapter<String> projectListAdapter = new ArrayAdapter<String>(this,
                LayoutIds.my_spinner_textview, ViewIds.spinnerText);
        projectListAdapter.add("spx");
        projectListAdapter.add("dms-management-live");
        binding.regionSpinner.setAdapter(projectListAdapter);
        binding.regionSpinner.setSelection(0);
        binding.regionSpinner.setDropDownVerticalOffset(getResources().getDimensionPixelOffset(DimenIds.item_id));
        binding.regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Clearing the search text fires the search watcher, so filterByKeyword("")
                // reloads the first page for the newly selected project.
                binding.searchTitle.getSearchEdittext().setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Load-more calls onLoadMore and item clicks call onPfbItemClick. The empty view is shown
        // when the adapter has no data.
        adapter = new PfbItemAdapter();
        adapter.openLoadAnimation();
        adapter.bindToRecyclerView(binding.listView);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setEmptyView(LayoutIds.empty_view, binding.listView);
        adapter.setOnLoadMoreListener(this::onLoadMore, binding.listView);
        adapter.setOnItemClickListener(this::onPfbItemClick);

        binding.searchTitle.getSearchEdittext().addTextChangedListener(new TextWatcherListener() {
            @Override
            public void afterTextChanged(Editable s) {
                TextWatcherCallbacks.afterTextChanged(this, s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                TextWatcherCallbacks.beforeTextChanged(this, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit runs the filter at once, so every change of two or more characters
                // sends a new page-1 request.
                String newKeyword = s.toString();
                filterByKeyword(newKeyword);
            }
        });
        binding.searchTitle.getSearchEdittext().setOnEditorActionListener(this::onSearchEditorAction);
        binding.searchTitle.getCancelTextView().setTextColor(getResources().getColor(ResColors.cancelColor));
        binding.searchTitle.getCancelTextView().setOnClickListener(this::onCancelClick);
    }

    @Override
    public void onLoadFailed(String message, boolean reset) {
        updateLoading(false);
        ToastUtils.showWarning(message);
        updateLoadMoreState(reset);
    }

    /**
     * 更加是否刷新了数据，status，重置加载加载更多控件的状态
     */
    public void updateLoadMoreState(boolean reset) {
        if (reset) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.loadMoreFail();
        }
    }

    /**
     * A reset replaces the data and sets pageNumber to 1 before the increment, leaving it at 2. An
     * append leaves pageNumber one past the page just added. With pageSize 10, a page of 7 ends
     * load-more and a page of 10 allows the next request.
     */
    public void showPfbList(
            boolean reset,
            int size,
            @NonNull List<PfbItemEntity> pfbs
    ) {
        binding.contentLayout.setVisibility(View.VISIBLE);
        if (reset) {
            pageNumber = 1;
            adapter.setNewData(pfbs);
        } else {
            adapter.addData(pfbs);
            adapter.notifyDataSetChanged();
        }
        pageNumber++;
        if (size < pageSize) {
            // Passing reset to loadMoreEnd means a short first page is treated differently from a
            // short appended page.
            adapter.loadMoreEnd(reset);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Helper for callers to start this screen, usually for a result, since all outcomes are
     * reported through setResult extras.
     */
    public static Intent createIntent(@NonNull Activity activity) {
        return new Intent(activity, PfbNameSettingActivity.class);
    }

    public class PfbItemAdapter extends BaseQuickAdapter<PfbItemEntity, BaseViewHolder> {

        public PfbItemAdapter() {
            super(LayoutIds.pfb_item);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, PfbItemEntity item) {
            Logger2.debug(BaseQuickAdapter.TAG, "item = " + item);
            // Null items are logged but left unbound.
            if (item != null) {
                TextView textView = helper.getView(ViewIds.pfbName);
                textView.setText(item.getName());
            }
        }
    }
}
