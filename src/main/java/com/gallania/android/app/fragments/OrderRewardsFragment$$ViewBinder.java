/*
 * Binds OrderRewardsFragment's list, its container, the empty-state container and the header text
 * view from a source view by id, and unbind sets the same four fields back to null.
 */
package com.gallania.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class OrderRewardsFragment$$ViewBinder<T extends com.gallania.android.app.fragments.OrderRewardsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each id is required: a layout lacking any of them makes binding fail with the given field
    // description, so updateViews can use all four without null checks.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view_container, "field 'emptyViewContainer'");
    target.emptyViewContainer = finder.castView(view, R.id.empty_view_container, "field 'emptyViewContainer'");
    view = finder.findRequiredView(source, R.id.recycler_view_container, "field 'recyclerViewContainer'");
    target.recyclerViewContainer = finder.castView(view, R.id.recycler_view_container, "field 'recyclerViewContainer'");
    view = finder.findRequiredView(source, R.id.txt_order_rewards_header, "field 'txt_order_rewards_header'");
    target.txt_order_rewards_header = finder.castView(view, R.id.txt_order_rewards_header, "field 'txt_order_rewards_header'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.emptyViewContainer = null;
    target.recyclerViewContainer = null;
    target.txt_order_rewards_header = null;
  }
}
