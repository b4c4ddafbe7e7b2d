/*
 * Connects the registration-type screen's views to the activity's fields, and sends taps on the
 * Facebook, email and sign-in buttons to the matching activity methods. bind calls the base binder
 * first, so the base class's fields are ready before these five are set. unbind clears the base
 * fields and then the same five fields.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

// Generated code from Butter Knife. Do not modify!
public class AccountRegistrationTypeActivity$$ViewBinder<T extends AccountRegistrationTypeActivity> extends BaseRegistrationActivity$$ViewBinder<T> {
  /**
   * Each findRequiredView looks the id up in source, and castView converts the view to the field's
   * type, so a missing id or a view of the wrong type fails here while the screen is built, not
   * later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.wrapper_scroll_view, "field 'wrapperScrollView'");
    target.wrapperScrollView = finder.castView(view, R.id.wrapper_scroll_view, "field 'wrapperScrollView'");
    view = finder.findRequiredView(source, R.id.wrapper_scrolling_content, "field 'wrapperScrollingContent'");
    target.wrapperScrollingContent = finder.castView(view, R.id.wrapper_scrolling_content, "field 'wrapperScrollingContent'");
    view = finder.findRequiredView(source, R.id.btn_register_with_facebook, "field 'btnFacebook' and method 'onFacebookTapped'");
    target.btnFacebook = finder.castView(view, R.id.btn_register_with_facebook, "field 'btnFacebook'");
    // A debouncing listener ignores a second click that comes right after the first, so a double
    // tap starts only one Facebook, email or sign-in flow.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFacebookTapped(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_register_with_email, "field 'btnEmail' and method 'onEmailTapped'");
    target.btnEmail = finder.castView(view, R.id.btn_register_with_email, "field 'btnEmail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onEmailTapped(p0);
        }
      });
    // The sign-in button gets both a field and a click handler, because the activity's back-press
    // handling also passes this button to onSignInTapped.
    view = finder.findRequiredView(source, R.id.btn_sign_in, "field 'btnSignIn' and method 'onSignInTapped'");
    target.btnSignIn = finder.castView(view, R.id.btn_sign_in, "field 'btnSignIn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSignInTapped(p0);
        }
      });
  }

  /**
   * The fields are nulled so the activity does not keep its views after unbinding, and any later
   * use of them fails at once with a null reference.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.wrapperScrollView = null;
    target.wrapperScrollingContent = null;
    target.btnFacebook = null;
    target.btnEmail = null;
    target.btnSignIn = null;
  }
}
