/*
 * Hosts a swipeable set of fragments with a circle page indicator. Subclasses fill the shared
 * adapter through addFragment. onCreate sets the layout, overrides fonts, attaches the adapter to
 * the pager and links the indicator to that pager.
 */
package com.gallania.android.app.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;
import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that shows fragments in a view pager with a circle page indicator
 */
public class BaseViewPagerActivity extends BaseActivity
{
    protected CirclePageIndicator circlePageIndicator;

    private ViewPager viewPager;
    /**
     * The adapter is created during construction, before onCreate runs, and is later handed to the
     * pager.
     */
    protected PageAdapter adapter = new PageAdapter(getSupportFragmentManager());

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_activity_view_pager);
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

        // configure the view pager
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);

        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    final class PageAdapter extends FragmentStatePagerAdapter {

        /**
         * Pages are served in insertion order; getItem indexes the list directly, so positions
         * must be below getCount.
         */
        private final List<Fragment> fragments;

        public PageAdapter(FragmentManager fm) {
            super(fm);
            this.fragments = new ArrayList<Fragment>();
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return this.fragments.size();
        }

        /**
         * Appends a page at the end; getCount reports the larger size on the pager's next query.
         */
        public final void addFragment(Fragment fragment) {
            this.fragments.add(fragment);
        }
    }

}
