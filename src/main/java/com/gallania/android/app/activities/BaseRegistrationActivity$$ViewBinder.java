/*
 * Generated ButterKnife binder that wires the registration activity's views and listeners. bind
 * looks up each view id in the given source and casts it into the matching target field. For the
 * email and password fields it also attaches a focus listener and a text watcher that forward to
 * the target's handler methods. unbind sets the ten view fields back to null but does not detach
 * the listeners from the views, and bind must run after a layout holding all these ids is in
 * place.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class BaseRegistrationActivity$$ViewBinder<T extends com.gallania.android.app.activities.BaseRegistrationActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error built from the description string when the id is
    // absent, so every id here must exist in the layout; castView then converts the view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.wrapper_credentials, "field 'wrapperCredentials'");
    target.wrapperCredentials = finder.castView(view, R.id.wrapper_credentials, "field 'wrapperCredentials'");
    view = finder.findRequiredView(source, R.id.wrapper_email, "field 'wrapperEmail'");
    target.wrapperEmail = finder.castView(view, R.id.wrapper_email, "field 'wrapperEmail'");
    view = finder.findRequiredView(source, R.id.field_email, "field 'fieldEmail', method 'onEmailFocusChanged', and method 'onEmailTextChanged'");
    target.fieldEmail = finder.castView(view, R.id.field_email, "field 'fieldEmail'");
    // Only the has-focus flag is passed on, so onEmailFocusChanged(false) runs every time the
    // email field loses focus.
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override public void onFocusChange(
        android.view.View p0,
        boolean p1
      ) {
        target.onEmailFocusChanged(p1);
      }
    });
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }

      @Override  public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }

      // Only afterTextChanged forwards; the other two callbacks are empty, which matches the
      // AFTER_TEXT_CHANGED callback declared on the target's handler.
      @Override  public void afterTextChanged(
          android.text.Editable p0
      ) {
        target.onEmailTextChanged(p0);
      }
    });
    // The password field repeats the email wiring: focus changes go to onPassFocusChanged and each
    // completed edit goes to onPassTextChanged.
    view = finder.findRequiredView(source, R.id.wrapper_pass, "field 'wrapperPass'");
    target.wrapperPass = finder.castView(view, R.id.wrapper_pass, "field 'wrapperPass'");
    view = finder.findRequiredView(source, R.id.field_pass, "field 'fieldPass', method 'onPassFocusChanged', and method 'onPassTextChanged'");
    target.fieldPass = finder.castView(view, R.id.field_pass, "field 'fieldPass'");
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override public void onFocusChange(
        android.view.View p0,
        boolean p1
      ) {
        target.onPassFocusChanged(p1);
      }
    });
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }

      @Override  public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }

      @Override  public void afterTextChanged(
          android.text.Editable p0
      ) {
        target.onPassTextChanged(p0);
      }
    });
    // The requirements container and its four indicator rows are bound as plain fields with no
    // listeners; the target updates them from its password handlers.
    view = finder.findRequiredView(source, R.id.wrapper_pass_reqs, "field 'wrapperPassReqs'");
    target.wrapperPassReqs = finder.castView(view, R.id.wrapper_pass_reqs, "field 'wrapperPassReqs'");
    view = finder.findRequiredView(source, R.id.pass_req_char_count, "field 'reqCount'");
    target.reqCount = finder.castView(view, R.id.pass_req_char_count, "field 'reqCount'");
    view = finder.findRequiredView(source, R.id.pass_req_char_number, "field 'reqNumber'");
    target.reqNumber = finder.castView(view, R.id.pass_req_char_number, "field 'reqNumber'");
    view = finder.findRequiredView(source, R.id.pass_req_char_upper, "field 'reqUpper'");
    target.reqUpper = finder.castView(view, R.id.pass_req_char_upper, "field 'reqUpper'");
    view = finder.findRequiredView(source, R.id.pass_req_char_lower, "field 'reqLower'");
    target.reqLower = finder.castView(view, R.id.pass_req_char_lower, "field 'reqLower'");
  }

  @Override public void unbind(T target) {
    target.wrapperCredentials = null;
    target.wrapperEmail = null;
    target.fieldEmail = null;
    target.wrapperPass = null;
    target.fieldPass = null;
    target.wrapperPassReqs = null;
    target.reqCount = null;
    target.reqNumber = null;
    target.reqUpper = null;
    target.reqLower = null;
  }
}
