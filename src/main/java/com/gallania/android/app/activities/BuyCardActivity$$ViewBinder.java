/*
 * Connects the activity's layout views to its fields and routes their events to its handler
 * methods. bind looks up each view by id in the given source, casts it to the field's type and
 * stores it on the target, then attaches focus or click listeners that call back into the target.
 * unbind clears every field that bind set. bind must run after the layout is in place, because
 * each lookup is required and fails when an id is absent. The target keeps all the behaviour; this
 * class only forwards events to onFocusChange, onBtnContinue, onClickWhatsThis and
 * onClickSecurity.
 */
package com.gallania.android.app.activities;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

/**
 * The type parameter lets the same binder serve the activity or any subclass of it. It writes the
 * target's fields directly from another class, so those fields cannot be private.
 */
public class BuyCardActivity$$ViewBinder<T extends BuyCardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single view variable is reused for every lookup, so each listener has to be attached right
   * after its own lookup and before the next findRequiredView overwrites the variable.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the binding in the error raised when the id is missing from
    // source. castView then converts the found view to the field's declared type, here a
    // ScrollView.
    view = finder.findRequiredView(source, R.id.wrapper_scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.wrapper_scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.wrapper_first_name, "field 'wrapperFirstName'");
    target.wrapperFirstName = finder.castView(view, R.id.wrapper_first_name, "field 'wrapperFirstName'");
    // The description names both the field and onFocusChange because this one view serves both
    // bindings. The same pattern repeats for last name, street, city, zip, phone, card number,
    // expiry and CVV.
    view = finder.findRequiredView(source, R.id.field_first_name, "field 'fieldFirstName' and method 'onFocusChange'");
    target.fieldFirstName = finder.castView(view, R.id.field_first_name, "field 'fieldFirstName'");
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is forwarded unchanged, and the target acts only when it is false, that is when
        // the field loses focus.
        target.onFocusChange(v, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.wrapper_last_name, "field 'wrapperLastName'");
    target.wrapperLastName = finder.castView(view, R.id.wrapper_last_name, "field 'wrapperLastName'");
    view = finder.findRequiredView(source, R.id.field_last_name, "field 'fieldLastName' and method 'onFocusChange'");
    target.fieldLastName = finder.castView(view, R.id.field_last_name, "field 'fieldLastName'");
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.wrapper_street, "field 'wrapperStreet'");
    target.wrapperStreet = finder.castView(view, R.id.wrapper_street, "field 'wrapperStreet'");
    view = finder.findRequiredView(source, R.id.field_street, "field 'fieldStreet' and method 'onFocusChange'");
    target.fieldStreet = finder.castView(view, R.id.field_street, "field 'fieldStreet'");
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.wrapper_address_line2, "field 'wrapperAddressLine2'");
    target.wrapperAddressLine2 = finder.castView(view, R.id.wrapper_address_line2, "field 'wrapperAddressLine2'");
    // The second address line is bound without a focus listener, so leaving it triggers no
    // trimming or validation.
    view = finder.findRequiredView(source, R.id.field_address_line2, "field 'fieldAddressLine2'");
    target.fieldAddressLine2 = finder.castView(view, R.id.field_address_line2, "field 'fieldAddressLine2'");
    view = finder.findRequiredView(source, R.id.wrapper_city, "field 'wrapperCity'");
    target.wrapperCity = finder.castView(view, R.id.wrapper_city, "field 'wrapperCity'");
    view = finder.findRequiredView(source, R.id.field_city, "field 'fieldCity' and method 'onFocusChange'");
    target.fieldCity = finder.castView(view, R.id.field_city, "field 'fieldCity'");
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    // The state spinner gets no listener here; the activity sets its selection listener itself
    // after binding.
    view = finder.findRequiredView(source, R.id.spinner_state, "field 'spinnerState'");
    target.spinnerState = finder.castView(view, R.id.spinner_state, "field 'spinnerState'");
    view = finder.findRequiredView(source, R.id.wrapper_zip, "field 'wrapperZip'");
    target.wrapperZip = finder.castView(view, R.id.wrapper_zip, "field 'wrapperZip'");
    view = finder.findRequiredView(source, R.id.field_zip, "field 'fieldZip' and method 'onFocusChange'");
    target.fieldZip = finder.castView(view, R.id.field_zip, "field 'fieldZip'");
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.wrapper_phone, "field 'wrapperPhone'");
    target.wrapperPhone = finder.castView(view, R.id.wrapper_phone, "field 'wrapperPhone'");
    view = finder.findRequiredView(source, R.id.field_phone, "field 'fieldPhone' and method 'onFocusChange'");
    target.fieldPhone = finder.castView(view, R.id.field_phone, "field 'fieldPhone'");
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.wrapper_credit_card, "field 'wrapperCreditCard'");
    target.wrapperCreditCard = finder.castView(view, R.id.wrapper_credit_card, "field 'wrapperCreditCard'");
    view = finder.findRequiredView(source, R.id.field_credit_card, "field 'fieldCreditCard' and method 'onFocusChange'");
    target.fieldCreditCard = finder.castView(view, R.id.field_credit_card, "field 'fieldCreditCard'");
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.wrapper_exp_date, "field 'wrapperExpDate'");
    target.wrapperExpDate = finder.castView(view, R.id.wrapper_exp_date, "field 'wrapperExpDate'");
    view = finder.findRequiredView(source, R.id.field_exp_date, "field 'fieldExpDate' and method 'onFocusChange'");
    target.fieldExpDate = finder.castView(view, R.id.field_exp_date, "field 'fieldExpDate'");
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.wrapper_cvv, "field 'wrapperCvv'");
    target.wrapperCvv = finder.castView(view, R.id.wrapper_cvv, "field 'wrapperCvv'");
    view = finder.findRequiredView(source, R.id.field_cvv, "field 'fieldCvv' and method 'onFocusChange'");
    target.fieldCvv = finder.castView(view, R.id.field_cvv, "field 'fieldCvv'");
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    // The continue button is both stored in a field and wired to a click handler, because the
    // activity and its listeners disable and re-enable it around network calls.
    view = finder.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'onBtnContinue'");
    target.btnContinue = finder.castView(view, R.id.btn_continue, "field 'btnContinue'");
    // DebouncingOnClickListener drops further debounced clicks until the main thread has handled
    // the current one, so a quick double tap starts only one continue flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnContinue();
      }
    });
    // The three question views and three answer views are stored without listeners. Taps reach the
    // security handler through the layout views bound further down.
    view = finder.findRequiredView(source, R.id.securityQuestion, "field 'q1Text'");
    target.q1Text = finder.castView(view, R.id.securityQuestion, "field 'q1Text'");
    view = finder.findRequiredView(source, R.id.securityQuestion2, "field 'q2Text'");
    target.q2Text = finder.castView(view, R.id.securityQuestion2, "field 'q2Text'");
    view = finder.findRequiredView(source, R.id.securityQuestion3, "field 'q3Text'");
    target.q3Text = finder.castView(view, R.id.securityQuestion3, "field 'q3Text'");
    view = finder.findRequiredView(source, R.id.securityAnswer, "field 'a1Text'");
    target.a1Text = finder.castView(view, R.id.securityAnswer, "field 'a1Text'");
    view = finder.findRequiredView(source, R.id.securityAnswer2, "field 'a2Text'");
    target.a2Text = finder.castView(view, R.id.securityAnswer2, "field 'a2Text'");
    view = finder.findRequiredView(source, R.id.securityAnswer3, "field 'a3Text'");
    target.a3Text = finder.castView(view, R.id.securityAnswer3, "field 'a3Text'");
    // The help link has only a click handler and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.whatsThis, "method 'onClickWhatsThis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickWhatsThis();
      }
    });
    // Four separate views share one handler. The clicked view is passed through so onClickSecurity
    // can check its id, which decides whether the started screen gets the qaindex extra.
    view = finder.findRequiredView(source, R.id.securityQuestionWrapper, "method 'onClickSecurity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSecurity(v);
      }
    });
    view = finder.findRequiredView(source, R.id.securityLayout, "method 'onClickSecurity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSecurity(v);
      }
    });
    view = finder.findRequiredView(source, R.id.securityLayout2, "method 'onClickSecurity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSecurity(v);
      }
    });
    view = finder.findRequiredView(source, R.id.securityLayout3, "method 'onClickSecurity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSecurity(v);
      }
    });
  }

  /**
   * Sets every field that bind assigned back to null so the target no longer holds the views.
   * Listeners stay attached to the views, and the views bound only for clicks have no field to
   * clear.
   */
  @Override public void unbind(T target) {
    target.scrollView = null;
    target.wrapperFirstName = null;
    target.fieldFirstName = null;
    target.wrapperLastName = null;
    target.fieldLastName = null;
    target.wrapperStreet = null;
    target.fieldStreet = null;
    target.wrapperAddressLine2 = null;
    target.fieldAddressLine2 = null;
    target.wrapperCity = null;
    target.fieldCity = null;
    target.spinnerState = null;
    target.wrapperZip = null;
    target.fieldZip = null;
    target.wrapperPhone = null;
    target.fieldPhone = null;
    target.wrapperCreditCard = null;
    target.fieldCreditCard = null;
    target.wrapperExpDate = null;
    target.fieldExpDate = null;
    target.wrapperCvv = null;
    target.fieldCvv = null;
    target.btnContinue = null;
    target.q1Text = null;
    target.q2Text = null;
    target.q3Text = null;
    target.a1Text = null;
    target.a2Text = null;
    target.a3Text = null;
  }
}
