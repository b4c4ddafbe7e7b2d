/*
 * Shows a four-page ordering introduction in a view pager and records that the user has seen it.
 * The pages are added to the adapter before super.onCreate runs, and the page indicator is styled
 * after it. The seen flag goes into the default shared preferences as soon as the screen is
 * created, not when the last page is reached.
 */
package com.gallania.android.app.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.fragments.OrderingIntroFragment;
import com.gallania.android.app.utils.CoachMarksUtil;

public class OrderingIntroActivity extends BaseViewPagerActivity {

    @Override
    protected  void onCreate(android.os.Bundle savedInstanceState){
        adapter.addFragment(OrderingIntroFragment.newInstance(R.layout.fragment_ordering_intro_1, false));
        adapter.addFragment(OrderingIntroFragment.newInstance(R.layout.fragment_ordering_intro_2, false));
        adapter.addFragment(OrderingIntroFragment.newInstance(R.layout.fragment_ordering_intro_3, false));
        // Only the fourth page is created with true as its second argument.
        adapter.addFragment(OrderingIntroFragment.newInstance(R.layout.fragment_ordering_intro_4, true));

        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        circlePageIndicator.setFillColor(ContextCompat.getColor(this, R.color.circle_indicator_fill_color));
        circlePageIndicator.setPageColor(ContextCompat.getColor(this, R.color.circle_indicator_page_color));
        circlePageIndicator.setRadius(17f);

        CoachMarksUtil.setUserViewedOrderIntro(
                OrderingIntroActivity.this,
                AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences(),
                true
        );

    }
}
