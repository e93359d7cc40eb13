/*
 * Turns the paging list into a search screen whose query can come from a scan, from the keyboard's
 * Done key or from a paging reset. Each of these sets the trimmed keyword through search and then
 * refreshes paging. While the keyword is empty, fetchPage returns an empty page without calling
 * the parent, so the list stays blank until a real query exists. Subclasses supply the adapter and
 * may override the hint, header text, caps filter and clear-on-reset behaviour. The header text
 * shows only when there is no keyword and the list is empty.
 */
package com.dalveren.servicepoint.base.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.ReceiveContext;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalveren.sc.common.bean.PagingBean;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.sc.common.helper.paging.PagingType;
import com.dalveren.servicepoint.base.databinding.BaseLayoutCommonPagingSearchBinding;

import io.reactivex.Observable;

import app.json.UiUtils;

public abstract class BasePagingSearchActivity<T> extends BasePagingScanActivity<T, BaseLayoutCommonPagingSearchBinding> {

  public EditText searchInput;
  /**
   * Holds the trimmed term from the last search, or null after a reset; fetchPage reads it on
   * every page request.
   */
  public String keyword;

  private void onBackClick(View view) {
    finish();
  }

  /**
   * Tapping the search icon does not touch the field; it starts the scanner through startScan.
   */
  private void onClearClick(View view) {
    startScan();
  }

  public abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

  public String getSearchHint() {
    return "";
  }

  public String getKeyword() {
    return keyword;
  }

  public String getHeaderText() {
    return "";
  }

  /**
   * When true, every paging reset empties the input and calls search(null), so the list reloads as
   * an empty page.
   */
  public boolean shouldClearOnReset() {
    return true;
  }

  public boolean isAllCaps() {
    return true;
  }

  @Override
  public void handleScanResult(@NonNull ReceiveContext info) {
    // The scanned text is shown in the field with the cursor at its end, but search receives the
    // scanned string itself rather than the field's content.
    String input = info.getText();
    searchInput.setText(input);
    searchInput.setSelection(searchInput.getText().length());
    UiUtils.hideSoftKeyboard(searchInput);
    search(input);
  }

  @Override
  public boolean isScanEnabled() {
    return true;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public void initViews() {
    searchInput = binding.searchInput;
    // Passing false means no divider decoration is added to the list.
    setupPaging(
        binding.swipeRefreshLayout,
        binding.recyclerView,
        createAdapter(),
        false
    );

    // disable swipe refresh
    binding.swipeRefreshLayout.setEnabled(false);

    // set listeners
    binding.emptyText.setOnClickListener(this::onBackClick);
    binding.searchIcon.setOnClickListener(this::onClearClick);

    binding.secondaryText.setText(getHeaderText());
    searchInput.setHint(getSearchHint());
    // Only the Done action starts a search; returning false for any other action leaves it to the
    // default editor handling.
    searchInput.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        UiUtils.hideSoftKeyboard(searchInput);
        search(searchInput.getText().toString());
        return true;
      }

      return false;
    });

    if (isAllCaps()) {
      searchInput.setFilters(new InputFilter[]{
          new InputFilter.AllCaps()
      });
    } else {
      // setFilters replaces the whole filter set, so an empty array removes any caps filter set
      // earlier.
      searchInput.setFilters(new InputFilter[]{});
    }
  }

  public final void search(String keyword) {
    // A null keyword stays null and is not trimmed; the refresh that follows makes fetchPage see
    // the new value.
    this.keyword = keyword != null ? keyword.trim() : null;
    refreshPaging();
  }

  @NonNull
  @Override
  public BaseLayoutCommonPagingSearchBinding createBinding() {
    return BaseLayoutCommonPagingSearchBinding.inflate(getLayoutInflater());
  }

  @Override
  public void onPagingReset(@NonNull PagingType type) {
    super.onPagingReset(type);

    // Clearing the field and calling search(null) happens after the parent's reset, and it
    // triggers one more refresh that yields an empty page.
    if (shouldClearOnReset()) {
      searchInput.setText("");
      search(null);
    }
  }

  @Override
  public void onDataLoaded(@NonNull PagingType type, @NonNull PagingBean<T> result) {
    super.onDataLoaded(type, result);

    // For example, with keyword "AB" and no results the header is hidden; with no keyword and an
    // empty list it is shown.
    binding.secondaryText
        .setVisibility(TextUtils.isEmpty(keyword) && getPagingAdapter().getData().isEmpty() ? View.VISIBLE : View.GONE);
  }

  @Override
  public Observable<Result<PagingBean<T>>> fetchPage(int targetPage, int pageSize, boolean isForce) {
    // An empty or null keyword short-circuits to a single empty result, so no request reaches the
    // parent's loader.
    if (TextUtils.isEmpty(keyword)) {
      return Observable.just(new Result<>(PagingBean.fromList(null)));
    }

    return super.fetchPage(targetPage, pageSize, isForce);
  }

}
