/*
 * Connects five views of the opt-in screen to the activity's fields. Clicks on four controls (the
 * rules link, the opt-out link, the play-now button and the opt-in button) all go to the one
 * onClick method, which tells them apart by view id. Each control gets its own debouncing
 * listener, which filters rapid repeat clicks.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class HoagieFestOptInActivity$$ViewBinder<T extends com.gallania.android.app.activities.HoagieFestOptInActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The two wrappers are typed as plain View, so the found view is assigned directly without
    // castView.
    view = finder.findRequiredView(source, R.id.wrapper_opt_in_details, "field 'wrapperOptInDetails'");
    target.wrapperOptInDetails = view;
    view = finder.findRequiredView(source, R.id.wrapper_already_entered, "field 'wrapperAlreadyEnteredDetails'");
    target.wrapperAlreadyEnteredDetails = view;
    view = finder.findRequiredView(source, R.id.hoagiefest_heading, "field 'textHeading'");
    target.textHeading = finder.castView(view, R.id.hoagiefest_heading, "field 'textHeading'");
    view = finder.findRequiredView(source, R.id.hoagiefest_body_2, "field 'textBody2'");
    target.textBody2 = finder.castView(view, R.id.hoagiefest_body_2, "field 'textBody2'");
    view = finder.findRequiredView(source, R.id.hoagiefest_body_opted_in, "field 'optedInBodyText'");
    target.optedInBodyText = finder.castView(view, R.id.hoagiefest_body_opted_in, "field 'optedInBodyText'");
    // Views bound only for clicks are not kept in fields. unbind therefore clears just the five
    // fields and leaves these listeners on their views.
    view = finder.findRequiredView(source, R.id.link_rules, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.link_opt_out, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_play_now, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_opt_in, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only field references are dropped here; the click listeners set in bind stay attached.
    target.wrapperOptInDetails = null;
    target.wrapperAlreadyEnteredDetails = null;
    target.textHeading = null;
    target.textBody2 = null;
    target.optedInBodyText = null;
  }
}
