/*
 * Fragment base that sends hide/show and user-visible-hint changes to a lazily created
 * FragmentVisibleDelegate, which also observes this fragment's lifecycle. Nested delegates call
 * isTrackVisible on such a parent.
 */
package com.dalveren.tracking;

import androidx.fragment.app.Fragment;

public abstract class AutoTrackScreenFragment extends Fragment {

    public FragmentVisibleDelegate delegate;

    public final FragmentVisibleDelegate getVisibleDelegate() {
        initVisibleDelegate();
        return delegate;
    }

    /**
     * Creates the delegate once and registers it as a lifecycle observer, so later calls never add
     * a second observer.
     */
    public final void initVisibleDelegate() {
        if (delegate == null) {
            delegate = new FragmentVisibleDelegate(this);
            getLifecycle().addObserver(delegate);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getVisibleDelegate().setFragmentVisible(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getVisibleDelegate().setFragmentVisible(isVisibleToUser);
    }

    public boolean isTrackVisible() {
        return getVisibleDelegate().isVisibleToUser();
    }

}
