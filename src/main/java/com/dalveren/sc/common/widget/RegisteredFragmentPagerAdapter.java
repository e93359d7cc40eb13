/*
 * Keeps a position-indexed SparseArray of every Fragment the pager instantiates, so callers can
 * reach a page's live fragment by its index.
 */
package com.dalveren.sc.common.widget;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class RegisteredFragmentPagerAdapter extends FragmentPagerAdapter {

    public SparseArray<Fragment> fragments = new SparseArray<>();

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object ret = super.instantiateItem(container, position);
        if (ret instanceof Fragment) {
            // Only Fragment results are recorded, and instantiating the same position again
            // overwrites the earlier entry.
            fragments.put(position, (Fragment) ret);
        }
        return ret;
    }

    protected RegisteredFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
