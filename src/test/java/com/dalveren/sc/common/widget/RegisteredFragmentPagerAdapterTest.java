package com.dalveren.sc.common.widget;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A pager's adapter records the page it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisteredFragmentPagerAdapterTest {

    static class Pages extends RegisteredFragmentPagerAdapter {
        Pages(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new Fragment();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Test
    public void pagerShowsItsFirstPageThroughTheAdapterWhichHoldsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Pages pages = new Pages(activity.getSupportFragmentManager());
        pager.setAdapter(pages);
        ShadowLooper.idleMainLooper();
        assertSame(activity.getSupportFragmentManager().getFragments().get(0), pages.fragments.get(0));
    }
}
