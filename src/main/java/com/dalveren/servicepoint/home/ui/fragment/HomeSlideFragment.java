/*
 * Shows a slide panel with the user's email and name above a list of slide menu entries, all taken
 * from the fragment's arguments. init reads the arguments first and then builds the views, so
 * setupViews renders the values just loaded. reloadData repeats the read and the render for
 * arguments changed later. A tap on an entry is first reported through LangUtils and then opens a
 * web, RN or React page chosen by the entry's page type.
 */
package com.dalveren.servicepoint.home.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalveren.sc.common.widget.WrapperLinearLayoutManager;
import com.dalveren.servicepoint.base.ui.fragment.BaseFragment;
import com.dalveren.servicepoint.base.utils.BizUiUtils;
import com.dalveren.servicepoint.home.databinding.HomeFragmentSlideBinding;
import com.dalveren.servicepoint.home.entity.pojo.SlideItem;
import com.dalveren.servicepoint.home.ui.adapter.HomeSlideAdapter;

import java.util.List;

import app.json.StatusBarUtils;

import home.LangUtils;

public class HomeSlideFragment extends BaseFragment<HomeFragmentSlideBinding> {

    public String userName;
    public String userEmail;
    public List<SlideItem> slideItems;
    public HomeSlideAdapter slideAdapter;

    @Override
    public void init() {
        loadArguments();
        setupViews();
    }

    /**
     * Missing arguments leave the fields unchanged, so a reload with no bundle shows the previous
     * values.
     */
    public final void loadArguments() {
        Bundle ac = getArguments();
        if (ac == null) {
            return;
        }
        userName = ac.getString("user_name");
        userEmail = ac.getString("user_email");
        // An absent key yields null, which reaches updateUi as an empty title, subtitle or list.
        slideItems = ac.getParcelableArrayList("slide_items");
    }

    public final void setupViews() {
        setupInsetsHandling();
        // Consume all touches so they do not reach views behind the container
        binding.container.setOnTouchListener((v, event) -> true);

        WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);
        slideAdapter = new HomeSlideAdapter();
        binding.recyclerView.setAdapter(slideAdapter);
        slideAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores positions outside the adapter's current data.
                int size = adapter.getData() == null ? 0 : adapter.getData().size();
                if (position < 0 || position >= size) {
                    return;
                }
                SlideItem item = slideAdapter.getData().get(position);
                if (item == null) {
                    return;
                }

                LangUtils.onSlideItemClick(item);
                // Page type 1 opens a web page and 2 an RN page. Any other value falls back to a
                // React page; each is keyed by the entry's JS name.
                if (item.getPageType() == 1) {
                    BizUiUtils.openWebPage(getActivity(), item.getJsName(), null);
                } else if (item.getPageType() == 2) {
                    BizUiUtils.openRnPage(item.getJsName(), null);
                } else {
                    BizUiUtils.openReactPage(getActivity(), item.getJsName());
                }
            }
        });

        updateUi(userName, userEmail, slideItems);
    }

    /**
     * Callers must update the fragment's arguments first, because this re-reads them rather than
     * taking new values.
     */
    public void reloadData() {
        loadArguments();
        updateUi(userName, userEmail, slideItems);
    }

    public final void updateUi(String userName, String userEmail, List<SlideItem> slideItems) {
        // isReady comes from BaseFragment. Before it is set the call does nothing, so values
        // passed early appear only after a later call.
        if (!isReady) {
            return;
        }
        // The email goes in the title and the name in the subtitle.
        binding.titleText.setText(userEmail);
        binding.subtitleText.setText(userName);
        slideAdapter.setNewData(slideItems);
    }

    @Override
    public @NonNull HomeFragmentSlideBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return HomeFragmentSlideBinding.inflate(inflater, container, false);
    }

    public final void setupInsetsHandling() {
        StatusBarUtils.applyStatusBarPadding(getActivity(), binding.container);
    }
}
