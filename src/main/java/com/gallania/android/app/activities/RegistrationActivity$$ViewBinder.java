/*
 * Connects each widget of the registration layout to its field on a RegistrationActivity and sends
 * focus and click events back to that activity. bind looks up every view by resource ID through
 * the given Finder, casts it to the field's declared type and stores it on the target. For views
 * that also have a handler, bind attaches a listener that forwards to the target's onFocusChange
 * or onClick. unbind sets the same fields back to null. bind must run after the layout is
 * inflated, because each lookup is required and throws when its ID is not found.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

/**
 * The type parameter lets any subclass of RegistrationActivity be bound by the same code. The
 * fields it writes have no access modifier on the activity, so this binder can reach them only
 * because it is in the same package.
 */
public class RegistrationActivity$$ViewBinder<T extends com.gallania.android.app.activities.RegistrationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the Finder searches for views, and target receives the fields; when the
   * activity binds itself these are the same instance. The one local view is reused for every
   * lookup, so each listener uses the final target and the view passed to the callback, not this
   * local.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps. findRequiredView throws when the ID is missing from the searched
    // hierarchy, and castView throws when the view is not of the field's type. The quoted text
    // names the field in either error message.
    view = finder.findRequiredView(source, R.id.scrollView1, "field 'scrollView'");
    target.scrollView = finder.<ScrollView>castView(view, R.id.scrollView1, "field 'scrollView'");
    // pinFieldsView is typed as a plain ViewGroup, so any container in the layout fits; the
    // activity only toggles its visibility as a whole.
    view = finder.findRequiredView(source, R.id.pin_fields, "field 'pinFieldsView'");
    target.pinFieldsView = finder.<ViewGroup>castView(view, R.id.pin_fields, "field 'pinFieldsView'");
    view = finder.findRequiredView(source, R.id.storeNumberLayout, "field 'storeNumberLayout'");
    target.storeNumberLayout = finder.<RelativeLayout>castView(view, R.id.storeNumberLayout, "field 'storeNumberLayout'");
    view = finder.findRequiredView(source, R.id.firstName, "field 'fNameField'");
    target.fNameField = finder.<EditText>castView(view, R.id.firstName, "field 'fNameField'");
    view = finder.findRequiredView(source, R.id.lastName, "field 'lNameField'");
    target.lNameField = finder.<EditText>castView(view, R.id.lastName, "field 'lNameField'");
    // The email box is both a bound field and a focus-change source, so the description names the
    // method as well. emailVerify, password and passwordAgain follow the same pattern, and all
    // four forward to one target.onFocusChange, which tells them apart by view ID.
    view = finder.findRequiredView(source, R.id.email, "field 'emailField' and method 'onFocusChange'");
    target.emailField = finder.<EditText>castView(view, R.id.email, "field 'emailField'");
    ((android.view.View) view).setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override public void onFocusChange(android.view.View view, boolean hasFocus) {
        // The callback's own view parameter hides the outer local here, so the activity receives
        // the view that actually changed focus.
        target.onFocusChange(view, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.pinField, "field 'pinField'");
    target.pinField = finder.<EditText>castView(view, R.id.pinField, "field 'pinField'");
    view = finder.findRequiredView(source, R.id.verifyPinField, "field 'pinVerifyField'");
    target.pinVerifyField = finder.<EditText>castView(view, R.id.verifyPinField, "field 'pinVerifyField'");
    view = finder.findRequiredView(source, R.id.passwordAgain, "field 'passVerifyField' and method 'onFocusChange'");
    target.passVerifyField = finder.<EditText>castView(view, R.id.passwordAgain, "field 'passVerifyField'");
    ((android.view.View) view).setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override public void onFocusChange(android.view.View view, boolean hasFocus) {
        target.onFocusChange(view, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.password, "field 'passField' and method 'onFocusChange'");
    target.passField = finder.<EditText>castView(view, R.id.password, "field 'passField'");
    ((android.view.View) view).setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override public void onFocusChange(android.view.View view, boolean hasFocus) {
        target.onFocusChange(view, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.emailVerify, "field 'emailVerify' and method 'onFocusChange'");
    target.emailVerify = finder.<EditText>castView(view, R.id.emailVerify, "field 'emailVerify'");
    ((android.view.View) view).setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override public void onFocusChange(android.view.View view, boolean hasFocus) {
        target.onFocusChange(view, hasFocus);
      }
    });
    // Click handlers use DebouncingOnClickListener, which ignores further clicks until the main
    // thread has handled a re-enable it posts after the first click. A quick double tap on
    // continue or delete therefore reaches target.onClick once.
    view = finder.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'onClick'");
    target.continueButton = finder.<Button>castView(view, R.id.continueButton, "field 'continueButton'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.deleteButton, "field 'deleteButton' and method 'onClick'");
    target.deleteButton = finder.<Button>castView(view, R.id.deleteButton, "field 'deleteButton'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.viewPolicy, "field 'viewPolicy'");
    target.viewPolicy = finder.<TextView>castView(view, R.id.viewPolicy, "field 'viewPolicy'");
    view = finder.findRequiredView(source, R.id.formTitle, "field 'formTitle'");
    target.formTitle = finder.<TextView>castView(view, R.id.formTitle, "field 'formTitle'");
    // The birthday text is both a display field and a click target; the activity's onClick opens
    // the date picker for this ID.
    view = finder.findRequiredView(source, R.id.birthday, "field 'birthdayText' and method 'onClick'");
    target.birthdayText = finder.<TextView>castView(view, R.id.birthday, "field 'birthdayText'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.securityQuestion, "field 'q1Text'");
    target.q1Text = finder.<TextView>castView(view, R.id.securityQuestion, "field 'q1Text'");
    view = finder.findRequiredView(source, R.id.securityQuestion2, "field 'q2Text'");
    target.q2Text = finder.<TextView>castView(view, R.id.securityQuestion2, "field 'q2Text'");
    view = finder.findRequiredView(source, R.id.securityQuestion3, "field 'q3Text'");
    target.q3Text = finder.<TextView>castView(view, R.id.securityQuestion3, "field 'q3Text'");
    view = finder.findRequiredView(source, R.id.securityAnswer, "field 'a1Text'");
    target.a1Text = finder.<TextView>castView(view, R.id.securityAnswer, "field 'a1Text'");
    view = finder.findRequiredView(source, R.id.securityAnswer2, "field 'a2Text'");
    target.a2Text = finder.<TextView>castView(view, R.id.securityAnswer2, "field 'a2Text'");
    view = finder.findRequiredView(source, R.id.securityAnswer3, "field 'a3Text'");
    target.a3Text = finder.<TextView>castView(view, R.id.securityAnswer3, "field 'a3Text'");
    view = finder.findRequiredView(source, R.id.activeEmail, "field 'activeEmail'");
    target.activeEmail = finder.<TextView>castView(view, R.id.activeEmail, "field 'activeEmail'");
    view = finder.findRequiredView(source, R.id.emailToVerifyText, "field 'emailToVerifyText'");
    target.emailToVerifyText = finder.<TextView>castView(view, R.id.emailToVerifyText, "field 'emailToVerifyText'");
    view = finder.findRequiredView(source, R.id.agreements, "field 'agreements' and method 'onClick'");
    target.agreements = finder.<TextView>castView(view, R.id.agreements, "field 'agreements'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.changeEmail, "field 'changeEmail' and method 'onClick'");
    // The change-email, security-question, address and password rows are bound as RelativeLayouts
    // that take clicks. Every one of them forwards to the same target.onClick, which branches on
    // the view ID.
    target.changeEmail = finder.<RelativeLayout>castView(view, R.id.changeEmail, "field 'changeEmail'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.dobLayout, "field 'dobLayout'");
    target.dobLayout = finder.<LinearLayout>castView(view, R.id.dobLayout, "field 'dobLayout'");
    view = finder.findRequiredView(source, R.id.securityLayout, "field 'securityLayout' and method 'onClick'");
    target.securityLayout = finder.<RelativeLayout>castView(view, R.id.securityLayout, "field 'securityLayout'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.securityLayout2, "field 'securityQ2Layout' and method 'onClick'");
    target.securityQ2Layout = finder.<RelativeLayout>castView(view, R.id.securityLayout2, "field 'securityQ2Layout'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.securityLayout3, "field 'securityQ3Layout' and method 'onClick'");
    target.securityQ3Layout = finder.<RelativeLayout>castView(view, R.id.securityLayout3, "field 'securityQ3Layout'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.commPreference, "field 'commPreference' and method 'onClick'");
    target.commPreference = finder.<TextView>castView(view, R.id.commPreference, "field 'commPreference'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.selectedGender, "field 'selectedGender' and method 'onClick'");
    target.selectedGender = finder.<TextView>castView(view, R.id.selectedGender, "field 'selectedGender'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
    // The four switches get no listener here. The activity attaches its own checked-change
    // listener to the PIN and employee switches in onCreate.
    view = finder.findRequiredView(source, R.id.usePINSwitch, "field 'usePinSwitch'");
    target.usePinSwitch = finder.<Switch>castView(view, R.id.usePINSwitch, "field 'usePinSwitch'");
    view = finder.findRequiredView(source, R.id.enableNumbersSwitch, "field 'enableStoreNumbersSwitch'");
    target.enableStoreNumbersSwitch = finder.<Switch>castView(view, R.id.enableNumbersSwitch, "field 'enableStoreNumbersSwitch'");
    view = finder.findRequiredView(source, R.id.sweepstakesSwitch, "field 'sweepstakesSwitch'");
    target.sweepstakesSwitch = finder.<Switch>castView(view, R.id.sweepstakesSwitch, "field 'sweepstakesSwitch'");
    view = finder.findRequiredView(source, R.id.employeeSwitch, "field 'employeeSwitch'");
    target.employeeSwitch = finder.<Switch>castView(view, R.id.employeeSwitch, "field 'employeeSwitch'");
    view = finder.findRequiredView(source, R.id.updateAddress, "field 'updateAddress' and method 'onClick'");
    target.updateAddress = finder.<RelativeLayout>castView(view, R.id.updateAddress, "field 'updateAddress'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.changePassword, "field 'changePassword' and method 'onClick'");
    target.changePassword = finder.<RelativeLayout>castView(view, R.id.changePassword, "field 'changePassword'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.viewSweepTC, "field 'sweepstakes' and method 'onClick'");
    target.sweepstakes = finder.<TextView>castView(view, R.id.viewSweepTC, "field 'sweepstakes'");
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.passLayout, "field 'passLayout'");
    target.passLayout = finder.<LinearLayout>castView(view, R.id.passLayout, "field 'passLayout'");
    view = finder.findRequiredView(source, R.id.updateLine, "field 'updateLine'");
    // updateLine, birthdayErrorText and buttonLearnMore are declared as plain View, so the found
    // view is stored without a cast.
    target.updateLine = view;
    view = finder.findRequiredView(source, R.id.birthdayError, "field 'birthdayErrorText'");
    target.birthdayErrorText = view;
    view = finder.findRequiredView(source, R.id.btn_learn_more, "field 'buttonLearnMore' and method 'onClick'");
    target.buttonLearnMore = view;
    ((android.view.View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Nulls every field that bind set, so the activity stops holding references to the views. The
   * listeners attached in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.scrollView = null;
    target.pinFieldsView = null;
    target.storeNumberLayout = null;
    target.fNameField = null;
    target.lNameField = null;
    target.emailField = null;
    target.pinField = null;
    target.pinVerifyField = null;
    target.passVerifyField = null;
    target.passField = null;
    target.emailVerify = null;
    target.continueButton = null;
    target.deleteButton = null;
    target.viewPolicy = null;
    target.formTitle = null;
    target.birthdayText = null;
    target.q1Text = null;
    target.q2Text = null;
    target.q3Text = null;
    target.a1Text = null;
    target.a2Text = null;
    target.a3Text = null;
    target.activeEmail = null;
    target.emailToVerifyText = null;
    target.agreements = null;
    target.changeEmail = null;
    target.dobLayout = null;
    target.securityLayout = null;
    target.securityQ2Layout = null;
    target.securityQ3Layout = null;
    target.commPreference = null;
    target.selectedGender = null;
    target.usePinSwitch = null;
    target.enableStoreNumbersSwitch = null;
    target.sweepstakesSwitch = null;
    target.employeeSwitch = null;
    target.updateAddress = null;
    target.changePassword = null;
    target.sweepstakes = null;
    target.passLayout = null;
    target.updateLine = null;
    target.birthdayErrorText = null;
    target.buttonLearnMore = null;
  }
}
