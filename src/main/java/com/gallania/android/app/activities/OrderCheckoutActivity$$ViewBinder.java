/*
 * Puts the checkout screen's pager and tab strip into the activity's fields. bind looks up each
 * view by id in the source and casts it to the field's type; the finder fails with the field's
 * name when a view is absent.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class OrderCheckoutActivity$$ViewBinder<T extends com.gallania.android.app.activities.OrderCheckoutActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.checkout_viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.checkout_viewpager, "field 'viewPager'");

        view = finder.findRequiredView(source, R.id.checkout_tabs_container, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.checkout_tabs_container, "field 'tabLayout'");
    }

    /**
     * Clearing both fields lets the activity drop its references to the views.
     */
    @Override
    public void unbind(T target) {
        target.viewPager = null;
        target.tabLayout = null;
    }
}
