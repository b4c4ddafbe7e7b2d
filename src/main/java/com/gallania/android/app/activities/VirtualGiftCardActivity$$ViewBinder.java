/*
 * Connects VirtualGiftCardActivity's two option wrappers. bind looks up the virtual and physical
 * gift card views by id and stores them in the activity's fields. It also attaches debouncing
 * click listeners that call onVgcClicked and onPgcClicked with the tapped view. There is no
 * superclass binder to call, and unbind only clears the two fields.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

// Generated code from Butter Knife. Do not modify!
public class VirtualGiftCardActivity$$ViewBinder<T extends com.gallania.android.app.activities.VirtualGiftCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.wrapper_vgc, "field 'wrapperVirtualGC' and method 'onVgcClicked'");
    target.wrapperVirtualGC = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onVgcClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.wrapper_pgc, "field 'wrapperPhysicalGC' and method 'onPgcClicked'");
    target.wrapperPhysicalGC = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPgcClicked(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.wrapperVirtualGC = null;
    target.wrapperPhysicalGC = null;
  }
}
