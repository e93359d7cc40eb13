/*
 * Placeholder fragment that only inflates the empty-view layout without attaching it to the
 * container. BaseTabFragment.getTabContent returns it as a fallback page.
 */
package com.dalveren.servicepoint.base.ui.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.servicepoint.base.databinding.BaseLayoutEmptyViewBinding;

public class BaseEmptyFragment extends BaseFragment<BaseLayoutEmptyViewBinding> {

  @NonNull
  @Override
  public BaseLayoutEmptyViewBinding createBinding(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container) {
    return BaseLayoutEmptyViewBinding.inflate(inflater, container, false);
  }

  public static BaseEmptyFragment newInstance() {
    return new BaseEmptyFragment();
  }
}
