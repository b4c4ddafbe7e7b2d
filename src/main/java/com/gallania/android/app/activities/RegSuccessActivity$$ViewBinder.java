/*
 * Connects the registration success screen's views to the activity's fields and clears them again.
 * bind looks up the scroll view and the resend button as required views, and gives the button a
 * debounced click listener that calls onResendTapped. It then looks up the instruction text, the
 * email text and the continue button as optional views. bind must run before these fields are
 * used, and unbind nulls every field that bind set.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class RegSuccessActivity$$ViewBinder<T extends RegSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wrapper_scroll_view, "field 'svMainContent'");
    target.svMainContent = finder.castView(view, R.id.wrapper_scroll_view, "field 'svMainContent'");
    view = finder.findRequiredView(source, R.id.btn_resend_email, "field 'btnResend' and method 'onResendTapped'");
    target.btnResend = finder.castView(view, R.id.btn_resend_email, "field 'btnResend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onResendTapped(clickedView);
      }
    });
    // These three lookups are optional because each variant layout has only some of these views,
    // and the activity declares them @Nullable and null-checks each before use.
    view = finder.findOptionalView(source, R.id.text_instructions_1, null);
    target.tvVerifyInstructions = finder.castView(view, R.id.text_instructions_1, "field 'tvVerifyInstructions'");
    view = finder.findOptionalView(source, R.id.resend_email_address, null);
    target.tvEmailAddress = finder.castView(view, R.id.resend_email_address, "field 'tvEmailAddress'");
    view = finder.findOptionalView(source, R.id.btn_continue, null);
    target.btnContinue = finder.castView(view, R.id.btn_continue, "field 'btnContinue'");
  }

  /**
   * unbind does not remove the resend button's click listener.
   */
  @Override public void unbind(T target) {
    target.svMainContent = null;
    target.btnResend = null;
    target.tvVerifyInstructions = null;
    target.tvEmailAddress = null;
    target.btnContinue = null;
  }
}
