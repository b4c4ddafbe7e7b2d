/*
 * Connects the views of the password-change screen to the fields of a BaseChangePasswordActivity
 * and wires up its handlers. bind looks up each id in source through the finder, casts the view to
 * the field's type and stores it. On the two password inputs it also attaches listeners that call
 * back into the target: focus changes on both, and finished text edits on the new-password input.
 * unbind sets every bound field back to null, so the fields can only be used between the two
 * calls.
 */
package com.gallania.android.app.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

// Generated code from Butter Knife. Do not modify!
public class BaseChangePasswordActivity$$ViewBinder<T extends com.gallania.android.app.activities.BaseChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes this description when the id is absent, so
    // a layout missing any of these views cannot be bound.
    view = finder.findRequiredView(source, R.id.wrapper_credentials, "field 'wrapperCredentials'");
    target.wrapperCredentials = finder.castView(view, R.id.wrapper_credentials, "field 'wrapperCredentials'");
    view = finder.findRequiredView(source, R.id.requirementLayout, "field 'requirementLayout'");
    target.requirementLayout = finder.castView(view, R.id.requirementLayout, "field 'requirementLayout'");
    view = finder.findRequiredView(source, R.id.wrapper_current_pass, "field 'wrapper_current_pass'");
    target.wrapper_current_pass = finder.castView(view, R.id.wrapper_current_pass, "field 'wrapper_current_pass'");
    view = finder.findRequiredView(source, R.id.field_current_pass, "field 'field_current_pass' and method 'onCurrentPasswordFocusChange'");
    target.field_current_pass = finder.castView(view, R.id.field_current_pass, "field 'field_current_pass'");
    ((View) view).setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        // p0 is not used; only the new focus state p1 reaches the activity.
        @Override public final void onFocusChange(View p0, boolean p1) {
          target.onCurrentPasswordFocusChange(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.wrapper_new_pass, "field 'wrapper_new_pass'");
    target.wrapper_new_pass = finder.castView(view, R.id.wrapper_new_pass, "field 'wrapper_new_pass'");
    // This one view gets two listeners, a focus listener and a text watcher, and both call into
    // the activity.
    view = finder.findRequiredView(source, R.id.field_new_pass, "field 'field_new_pass', method 'inputFocusChanged', and method 'onPassTextChanged'");
    target.field_new_pass = finder.castView(view, R.id.field_new_pass, "field 'field_new_pass'");
    ((View) view).setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public final void onFocusChange(View p0, boolean p1) {
          target.inputFocusChanged(p1);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        // Only afterTextChanged forwards anything; the other two callbacks are required by
        // TextWatcher but are left empty.
        @Override public final void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override public final void beforeTextChanged(CharSequence p0, int p1, int p2,
            int p3) {
        }

        // p0 is the input's editable text after each change, and it is handed straight to the
        // activity's requirement check.
        @Override public final void afterTextChanged(Editable p0) {
          target.onPassTextChanged(p0);
        }
      });
    // The four requirement labels get no listeners; the activity only restyles them.
    view = finder.findRequiredView(source, R.id.pass_req_char_count, "field 'reqCount'");
    target.reqCount = finder.castView(view, R.id.pass_req_char_count, "field 'reqCount'");
    view = finder.findRequiredView(source, R.id.pass_req_char_number, "field 'reqNumber'");
    target.reqNumber = finder.castView(view, R.id.pass_req_char_number, "field 'reqNumber'");
    view = finder.findRequiredView(source, R.id.pass_req_char_upper, "field 'reqUpper'");
    target.reqUpper = finder.castView(view, R.id.pass_req_char_upper, "field 'reqUpper'");
    view = finder.findRequiredView(source, R.id.pass_req_char_lower, "field 'reqLower'");
    target.reqLower = finder.castView(view, R.id.pass_req_char_lower, "field 'reqLower'");
  }

  /**
   * Clears the fields set in bind; after this the target must not touch them until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.wrapperCredentials = null;
    target.requirementLayout = null;
    target.wrapper_current_pass = null;
    target.field_current_pass = null;
    target.wrapper_new_pass = null;
    target.field_new_pass = null;
    target.reqCount = null;
    target.reqNumber = null;
    target.reqUpper = null;
    target.reqLower = null;
  }
}
