/*
 * Connects the takeover screen's five views to the activity's fields and attaches three debounced
 * click handlers: the rules link calls onOfficialRulesClicked, the no-thanks link calls
 * onBackPressed, and the yes button calls onYesButtonClicked. The sign-in view is only stored and
 * gets no listener here.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class HoagieFestTakeoverActivity$$ViewBinder<T extends com.gallania.android.app.activities.HoagieFestTakeoverActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hoagiefest_takeover_description, "field 'description'");
    target.description = finder.castView(view, R.id.hoagiefest_takeover_description, "field 'description'");
    // One lookup serves both the field and the listener, so the description names both for the
    // error message.
    view = finder.findRequiredView(source, R.id.hoagiefest_takeover_official_rules, "field 'officialRules' and method 'onOfficialRulesClicked'");
    target.officialRules = finder.castView(view, R.id.hoagiefest_takeover_official_rules, "field 'officialRules'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onOfficialRulesClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.hoagiefest_takeover_no_thanks, "field 'noThanks' and method 'onBackPressed'");
    target.noThanks = finder.castView(view, R.id.hoagiefest_takeover_no_thanks, "field 'noThanks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        // The no-thanks link shares the Back path, so tapping it also ends on the home screen.
        target.onBackPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.hoagiefest_takeover_yes_im_in, "field 'yesButton' and method 'onYesButtonClicked'");
    target.yesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onYesButtonClicked();
      }
    });
    // No click handler is attached to sign-in here.
    view = finder.findRequiredView(source, R.id.hoagiefest_takeover_sign_in, "field 'signIn'");
    target.signIn = view;
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the listeners stay on the views.
    target.description = null;
    target.officialRules = null;
    target.noThanks = null;
    target.yesButton = null;
    target.signIn = null;
  }
}
