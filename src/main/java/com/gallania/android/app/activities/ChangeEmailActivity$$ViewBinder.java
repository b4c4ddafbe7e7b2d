/*
 * Binds the change-email screen's views to a ChangeEmailActivity's fields and forwards focus,
 * editor-action and click events to that activity's handler methods. bind looks up each view by
 * id, casts it into its field, and attaches listeners that call back into the final target. unbind
 * clears the same six fields.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class ChangeEmailActivity$$ViewBinder<T extends ChangeEmailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and any methods tied to this id, so ButterKnife can
    // report which binding failed when the view is missing.
    view = finder.findRequiredView(source, R.id.currentEmail, "field 'currentEmail'");
    target.currentEmail = finder.castView(view, R.id.currentEmail, "field 'currentEmail'");
    view = finder.findRequiredView(source, R.id.wrapper_new_email, "field 'wrapper_new_email'");
    target.wrapper_new_email = finder.castView(view, R.id.wrapper_new_email, "field 'wrapper_new_email'");
    view = finder.findRequiredView(source, R.id.new_email, "field 'new_email' and method 'onNewEmailFocusChanged'");
    target.new_email = finder.castView(view, R.id.new_email, "field 'new_email'");
    ((TextView) view).setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override public final void onFocusChange(
            android.view.View focusedView,
            boolean hasFocus
        ) {
          target.onNewEmailFocusChanged(
            hasFocus             );
        }
      });
    view = finder.findRequiredView(source, R.id.wrapper_confirm_email, "field 'wrapper_confirm_email'");
    target.wrapper_confirm_email = finder.castView(view, R.id.wrapper_confirm_email, "field 'wrapper_confirm_email'");
    view = finder.findRequiredView(source, R.id.confirm_email, "field 'confirm_email', method 'onActionDoneSelected', and method 'onConfirmEmailFocusChanged'");
    target.confirm_email = finder.castView(view, R.id.confirm_email, "field 'confirm_email'");
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override public final boolean onEditorAction(
            android.widget.TextView textView,
            int actionId,
            android.view.KeyEvent event
        ) {
          return target.onActionDoneSelected();
        }
      });
    ((TextView) view).setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override public final void onFocusChange(
            android.view.View focusedView,
            boolean hasFocus
        ) {
          target.onConfirmEmailFocusChanged(
            hasFocus             );
        }
      });
    view = finder.findRequiredView(source, R.id.confirmButton, "field 'confirmButton' and method 'onConfirmButtonClicked'");
    target.confirmButton = finder.castView(view, R.id.confirmButton, "field 'confirmButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public final void doClick(
            android.view.View clickedView) {
          target.onConfirmButtonClicked();
        }
      });
  }

  /**
   * Only the fields are cleared here; the listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.currentEmail = null;
    target.wrapper_new_email = null;
    target.new_email = null;
    target.wrapper_confirm_email = null;
    target.confirm_email = null;
    target.confirmButton = null;
  }
}
