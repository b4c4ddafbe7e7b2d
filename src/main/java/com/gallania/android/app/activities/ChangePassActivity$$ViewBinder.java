/*
 * Extends the base change-password binder. super.bind binds the base class's views first, then
 * this binds the confirm button and routes its debounced clicks to onSaveButtonTapped. unbind
 * clears the base fields and then the button.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class ChangePassActivity$$ViewBinder<T extends ChangePassActivity> extends BaseChangePasswordActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view = finder.findRequiredView(source, R.id.confirmButton, "field 'confirmButton' and method 'onSaveButtonTapped'");
    target.confirmButton = finder.castView(view, R.id.confirmButton, "field 'confirmButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public final void doClick(
            android.view.View clickedView) {
          target.onSaveButtonTapped();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.confirmButton = null;
  }
}
