/*
 * Binds the profile screen's layout views to the matching fields of UpdateProfileActivity and
 * routes clicks to its single onClick method. bind looks up each view by id, casts it to the
 * field's declared type and assigns it. For eight of the views it also installs a click listener
 * that forwards to target.onClick, which then switches on the view id. unbind clears the sixteen
 * view fields again, so bind must run before the activity touches any of them.
 */
package com.gallania.android.app.activities;

import android.view.View;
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
 * T is bounded by UpdateProfileActivity, so this class, which sits in the same package, can assign
 * the activity's package-private fields directly without reflection.
 */
public class UpdateProfileActivity$$ViewBinder<T extends UpdateProfileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are looked up in, and finder performs the lookup. The steps run
   * in a fixed order, so if one required id is missing the exception stops binding there and later
   * fields stay unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text is only used in the error message ButterKnife builds when the id is absent
    // or the view has the wrong type. It does not affect which view is bound.
    view = finder.findRequiredView(source, R.id.scrollView1, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView1, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.firstName, "field 'fNameField'");
    target.fNameField = finder.castView(view, R.id.firstName, "field 'fNameField'");
    view = finder.findRequiredView(source, R.id.lastName, "field 'lNameField'");
    target.lNameField = finder.castView(view, R.id.lastName, "field 'lNameField'");
    view = finder.findRequiredView(source, R.id.selectedGenderLayout, "field 'selectedGenderLayout'");
    target.selectedGenderLayout = finder.castView(view, R.id.selectedGenderLayout, "field 'selectedGenderLayout'");
    // This description names both the field and the onClick method, because the same required view
    // serves as the field and as the click source.
    view = finder.findRequiredView(source, R.id.selectedGender, "field 'selectedGender' and method 'onClick'");
    target.selectedGender = finder.castView(view, R.id.selectedGender, "field 'selectedGender'");
    // The debouncing listener ignores further clicks until the main thread re-enables it after the
    // current click. A quick double tap therefore calls target.onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        // All eight listeners forward to the same method, so adding a clickable view also means
        // adding a matching case to the activity's onClick switch.
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.dobLayout, "field 'dobLayout'");
    target.dobLayout = finder.castView(view, R.id.dobLayout, "field 'dobLayout'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'birthdayText' and method 'onClick'");
    target.birthdayText = finder.castView(view, R.id.birthday, "field 'birthdayText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.communicationLayout, "field 'communicationLayout'");
    target.communicationLayout = finder.castView(view, R.id.communicationLayout, "field 'communicationLayout'");
    view = finder.findRequiredView(source, R.id.commPreference, "field 'commPreference' and method 'onClick'");
    target.commPreference = finder.castView(view, R.id.commPreference, "field 'commPreference'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.changeEmail, "field 'changeEmail' and method 'onClick'");
    target.changeEmail = finder.castView(view, R.id.changeEmail, "field 'changeEmail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.changePassword, "field 'changePassword' and method 'onClick'");
    target.changePassword = finder.castView(view, R.id.changePassword, "field 'changePassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.securityLayout, "field 'securityLayout' and method 'onClick'");
    target.securityLayout = finder.castView(view, R.id.securityLayout, "field 'securityLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.storeNumberLayout, "field 'storeNumberLayout'");
    target.storeNumberLayout = finder.castView(view, R.id.storeNumberLayout, "field 'storeNumberLayout'");
    view = finder.findRequiredView(source, R.id.enableNumbersSwitch, "field 'enableStoreNumbersSwitch'");
    target.enableStoreNumbersSwitch = finder.castView(view, R.id.enableNumbersSwitch, "field 'enableStoreNumbersSwitch'");
    view = finder.findRequiredView(source, R.id.deleteButton, "field 'deleteButton' and method 'onClick'");
    target.deleteButton = finder.castView(view, R.id.deleteButton, "field 'deleteButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'onClick'");
    target.continueButton = finder.castView(view, R.id.continueButton, "field 'continueButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Only the field references are set to null here. Any code that reads these fields after unbind,
   * such as the activity's null check on selectedGender, must be ready for null.
   */
  @Override public void unbind(T target) {
    target.scrollView = null;
    target.fNameField = null;
    target.lNameField = null;
    target.selectedGenderLayout = null;
    target.selectedGender = null;
    target.dobLayout = null;
    target.birthdayText = null;
    target.communicationLayout = null;
    target.commPreference = null;
    target.changeEmail = null;
    target.changePassword = null;
    target.securityLayout = null;
    target.storeNumberLayout = null;
    target.enableStoreNumbersSwitch = null;
    target.deleteButton = null;
    target.continueButton = null;
  }
}
