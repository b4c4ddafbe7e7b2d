/*
 * Sends clicks on the continue button to the activity's onClick. No view is kept in a field, so
 * unbind has nothing to clear.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class LearnMoreActivity$$ViewBinder<T extends com.gallania.android.app.activities.LearnMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The listener is debounced, which filters rapid repeat taps on continue.
    view = finder.findRequiredView(source, R.id.button_continue, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
