/*
 * Routes taps on both reload-method buttons, in app and at register, to the activity's single
 * click handler through debounced listeners, so rapid repeat taps are filtered.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class CardReloadTypeActivity$$ViewBinder<T extends CardReloadTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_reload_in_app, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reload_at_register, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Nothing to clear, because no view is stored on the target.
   */
  @Override public void unbind(T target) {
  }
}
