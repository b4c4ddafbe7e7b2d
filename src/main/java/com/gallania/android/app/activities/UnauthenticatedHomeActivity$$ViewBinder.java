/*
 * Connects the anonymous home screen's views to UnauthenticatedHomeActivity. bind looks up each
 * view by id in source, stores it in the activity's field, and attaches click listeners that call
 * the activity's handlers. The superclass binder is called first in both bind and unbind. The
 * check-in container, both check-in buttons, the fest button and the nutrition icon all route to
 * the same onClick, which chooses by view id. The hit box and the plain check-in button get
 * listeners but no field. unbind clears every field that bind set here.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

// Generated code from Butter Knife. Do not modify!
public class UnauthenticatedHomeActivity$$ViewBinder<T extends com.gallania.android.app.activities.UnauthenticatedHomeActivity> extends com.gallania.android.app.activities.BaseHomeActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an error that quotes the description string when the id is
    // absent, so every view listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.unauth_home_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.unauth_home_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.unauth_home_big_logo, "field 'bigLogo'");
    target.bigLogo = finder.castView(view, R.id.unauth_home_big_logo, "field 'bigLogo'");
    view = finder.findRequiredView(source, R.id.unauth_home_main_content, "field 'mainContainer'");
    // mainContainer is declared as a plain View, so it is stored without a cast; the same holds
    // for checkInButton, spacer and both dividers.
    target.mainContainer = view;
    view = finder.findRequiredView(source, R.id.unauth_home_register, "field 'registerButton' and method 'onRegisterClicked'");
    target.registerButton = finder.castView(view, R.id.unauth_home_register, "field 'registerButton'");
    // The debouncing listener drops clicks that arrive before the previous one has finished
    // dispatching, so a quick double tap on register calls onRegisterClicked once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRegisterClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.wawaNutritionIcon, "field 'nutritionButton' and method 'onClick'");
    target.nutritionButton = finder.castView(view, R.id.wawaNutritionIcon, "field 'nutritionButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The clicked view is passed on so onClick can tell the nutrition icon from the check-in
          // and fest views by its id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.unauth_home_sign_in, "field 'signInButton' and method 'onSignInClicked'");
    target.signInButton = finder.castView(view, R.id.unauth_home_sign_in, "field 'signInButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSignInClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.checkInButtonStandardContainer, "field 'checkInButton' and method 'onClick'");
    target.checkInButton = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.unauth_home_fest_button, "field 'festButton' and method 'onClick'");
    target.festButton = finder.castView(view, R.id.unauth_home_fest_button, "field 'festButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.unauth_spacer, "field 'spacer'");
    target.spacer = view;
    view = finder.findRequiredView(source, R.id.unauth_divider_one, "field 'dividerOne'");
    target.dividerOne = view;
    view = finder.findRequiredView(source, R.id.unauth_divider_two, "field 'dividerTwo'");
    target.dividerTwo = view;
    view = finder.findRequiredView(source, R.id.unauth_hoagiefest_banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.unauth_hoagiefest_banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.unauth_home_fest_bg_footer, "field 'footerImage'");
    target.footerImage = finder.castView(view, R.id.unauth_home_fest_bg_footer, "field 'footerImage'");
    // The description names only the method because this view has no field, yet the lookup still
    // requires the view to be present.
    view = finder.findRequiredView(source, R.id.checkInButtonHitBox, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.checkInButton, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling these drops the activity's references to the views; any use of them after unbind
    // sees null.
    target.toolbar = null;
    target.bigLogo = null;
    target.mainContainer = null;
    target.registerButton = null;
    target.nutritionButton = null;
    target.signInButton = null;
    target.checkInButton = null;
    target.festButton = null;
    target.spacer = null;
    target.dividerOne = null;
    target.dividerTwo = null;
    target.banner = null;
    target.footerImage = null;
  }
}
