/*
 * Connects the takeover activity's views and click handlers, following the Butter Knife view
 * binder contract. bind looks up each required view by id in the source. It casts views into the
 * typed text fields and assigns the rest to plain View fields, and attaches debouncing click
 * listeners that forward to the target's handler methods. unbind clears every field that bind set,
 * so it is meant to follow a bind on the same target.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class FootballFestTakeoverActivity$$ViewBinder<T extends com.gallania.android.app.activities.FootballFestTakeoverActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last argument only describes the field for the error raised when the view is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.fest_takeover_body_2, "field 'description'");
    target.description = finder.castView(view, R.id.fest_takeover_body_2, "field 'description'");
    view = finder.findRequiredView(source, R.id.fest_takeover_official_rules, "field 'officialRules' and method 'onOfficialRulesClicked'");
    target.officialRules = finder.castView(view, R.id.fest_takeover_official_rules, "field 'officialRules'");
    // The debouncing listener guards against a burst of repeated taps on the rules link opening
    // the web page several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOfficialRulesClicked();
      }
    });
    // The dismiss link calls onBackPressed, so tapping it follows the same path as the system back
    // key.
    view = finder.findRequiredView(source, R.id.fest_takeover_no_thanks, "field 'noThanks' and method 'onBackPressed'");
    target.noThanks = finder.castView(view, R.id.fest_takeover_no_thanks, "field 'noThanks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.fest_takeover_yes_im_in, "field 'yesButton' and method 'onYesButtonClicked'");
    // yesButton and signIn are declared as View, so they are assigned without a cast.
    target.yesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onYesButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fest_takeover_sign_in, "field 'signIn'");
    target.signIn = view;
  }

  /**
   * Dropping the references lets the activity's views be released; the handlers stay attached to
   * those views.
   */
  @Override public void unbind(T target) {
    target.description = null;
    target.officialRules = null;
    target.noThanks = null;
    target.yesButton = null;
    target.signIn = null;
  }
}
