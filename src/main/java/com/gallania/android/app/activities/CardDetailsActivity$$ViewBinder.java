/*
 * Binds CardDetailsActivity's layout to that activity. bind looks up each required view by id in
 * the source, stores six of them in the target's fields, and attaches click listeners that call
 * the refresh, manage, reload and pay methods. unbind clears those same six fields.
 */
package com.gallania.android.app.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class CardDetailsActivity$$ViewBinder<T extends CardDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source, so
    // every id bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.cardEndingText, "field 'cardEndingText'");
    target.cardEndingText = finder.castView(view, R.id.cardEndingText, "field 'cardEndingText'");
    view = finder.findRequiredView(source, R.id.cardNameText, "field 'cardNameText'");
    target.cardNameText = finder.castView(view, R.id.cardNameText, "field 'cardNameText'");
    view = finder.findRequiredView(source, R.id.cardBalanceText, "field 'cardBalanceText'");
    target.cardBalanceText = finder.castView(view, R.id.cardBalanceText, "field 'cardBalanceText'");
    view = finder.findRequiredView(source, R.id.lastUpdatedText, "field 'lastUpdatedText'");
    target.lastUpdatedText = finder.castView(view, R.id.lastUpdatedText, "field 'lastUpdatedText'");
    // The refresh view is both stored in a field and given a listener, which is why its
    // description names a field and a method.
    view = finder.findRequiredView(source, R.id.card_details_refresh, "field 'refreshBalance' and method 'refreshCardBalance'");
    target.refreshBalance = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one call, so one tap starts one
    // balance request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refreshCardBalance();
      }
    });
    // The manage, reload and pay views are needed only for their listeners, so no field keeps
    // them.
    view = finder.findRequiredView(source, R.id.card_details_manage, "method 'onManageCardButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onManageCardButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.card_details_reload, "method 'onReloadButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onReloadButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.card_details_pay, "method 'payNow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.payNow();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPager = null;
    target.cardEndingText = null;
    target.cardNameText = null;
    target.cardBalanceText = null;
    target.lastUpdatedText = null;
    target.refreshBalance = null;
  }
}
