/*
 * Connects the views of the account registration layout to the fields of
 * AccountRegistrationActivity and routes their focus and click events to its handler methods. bind
 * runs the parent binder first. Then, for each id, it looks up the view, casts it to the field's
 * type, stores it and attaches a listener where a handler exists. unbind clears the same fields
 * after the parent clears its own. bind needs the layout already set on the source, and unbind
 * drops the references once the views are no longer needed.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class AccountRegistrationActivity$$ViewBinder<T extends com.gallania.android.app.activities.AccountRegistrationActivity> extends com.gallania.android.app.activities.BaseRegistrationActivity$$ViewBinder<T> {
  /**
   * The parent binder runs first, so the shared registration views such as the credential fields
   * are in place before these are assigned. Each description string names the field, and the
   * method when one is wired, so a missing id is reported against the right member.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.wrapper_scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.wrapper_scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.wrapper_first_name, "field 'wrapperFirstName'");
    target.wrapperFirstName = finder.castView(view, R.id.wrapper_first_name, "field 'wrapperFirstName'");
    // Only the hasFocus flag reaches the handler; the view argument is ignored.
    view = finder.findRequiredView(source, R.id.field_first_name, "field 'fieldFirstName' and method 'onFirstNameFocusChanged'");
    target.fieldFirstName = finder.castView(view, R.id.field_first_name, "field 'fieldFirstName'");
    ((View) view).setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          target.onFirstNameFocusChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.wrapper_last_name, "field 'wrapperLastName'");
    target.wrapperLastName = finder.castView(view, R.id.wrapper_last_name, "field 'wrapperLastName'");
    // The last-name field is routed to onFirstLastFocusChanged, the handler that validates
    // fieldLastName.
    view = finder.findRequiredView(source, R.id.field_last_name, "field 'fieldLastName' and method 'onFirstLastFocusChanged'");
    target.fieldLastName = finder.castView(view, R.id.field_last_name, "field 'fieldLastName'");
    ((View) view).setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          target.onFirstLastFocusChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.wrapper_gender, "field 'wrapperGender'");
    target.wrapperGender = finder.castView(view, R.id.wrapper_gender, "field 'wrapperGender'");
    view = finder.findRequiredView(source, R.id.field_gender, "field 'fieldGender' and method 'onGenderTapped'");
    target.fieldGender = finder.castView(view, R.id.field_gender, "field 'fieldGender'");
    // Clicks go through ButterKnife's debouncing listener, which drops clicks that follow too
    // quickly after an accepted one, so a fast double tap opens one picker or fires one action.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGenderTapped(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.wrapper_birthday, "field 'wrapperBirthday'");
    target.wrapperBirthday = finder.castView(view, R.id.wrapper_birthday, "field 'wrapperBirthday'");
    view = finder.findRequiredView(source, R.id.field_birthday, "field 'fieldBirthday' and method 'onBirthdayTapped'");
    target.fieldBirthday = finder.castView(view, R.id.field_birthday, "field 'fieldBirthday'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBirthdayTapped(p0);
        }
      });
    // The preference spinner and the gift-card radio group get no listeners; the activity reads
    // their current selection when Continue is handled.
    view = finder.findRequiredView(source, R.id.spinner_communication_preferences, "field 'communicationPreferenceSpinner'");
    target.communicationPreferenceSpinner = finder.castView(view, R.id.spinner_communication_preferences, "field 'communicationPreferenceSpinner'");
    view = finder.findRequiredView(source, R.id.radio_group_gc_options, "field 'gcOptionRadioGroup'");
    target.gcOptionRadioGroup = finder.castView(view, R.id.radio_group_gc_options, "field 'gcOptionRadioGroup'");
    view = finder.findRequiredView(source, R.id.btn_tell_me_more, "field 'btnTellMeMore' and method 'onTellMeMoreTapped'");
    target.btnTellMeMore = finder.castView(view, R.id.btn_tell_me_more, "field 'btnTellMeMore'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTellMeMoreTapped(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'onSkipTapped'");
    target.btnSkip = finder.castView(view, R.id.btn_skip, "field 'btnSkip'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSkipTapped(p0);
        }
      });
    // Continue is debounced like the other buttons, and its handler starts an email check or a
    // submission.
    view = finder.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'onContinueTapped'");
    target.btnContinue = finder.castView(view, R.id.btn_continue, "field 'btnContinue'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onContinueTapped(p0);
        }
      });
  }

  /**
   * The parent clears its fields first; then every field bound above is set to null so the
   * activity stops referencing the views, while listeners already attached to the views are left
   * in place.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.scrollView = null;
    target.wrapperFirstName = null;
    target.fieldFirstName = null;
    target.wrapperLastName = null;
    target.fieldLastName = null;
    target.wrapperGender = null;
    target.fieldGender = null;
    target.wrapperBirthday = null;
    target.fieldBirthday = null;
    target.communicationPreferenceSpinner = null;
    target.gcOptionRadioGroup = null;
    target.btnTellMeMore = null;
    target.btnSkip = null;
    target.btnContinue = null;
  }
}
