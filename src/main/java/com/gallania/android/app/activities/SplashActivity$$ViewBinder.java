/*
 * Binds SplashActivity's two image views: bind looks up each required view by its resource id in
 * the given source and casts it into the target's field, and unbind sets both fields back to null
 * so the activity's views are not held after unbinding.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

// Generated code from Butter Knife. Do not modify!
public class SplashActivity$$ViewBinder<T extends com.gallania.android.app.activities.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_bg, "field 'splashBg'");
    target.splashBg = finder.castView(view, R.id.splash_bg, "field 'splashBg'");
    view = finder.findRequiredView(source, R.id.splash_logo, "field 'splashLogo'");
    target.splashLogo = finder.castView(view, R.id.splash_logo, "field 'splashLogo'");
  }

  @Override public void unbind(T target) {
    target.splashBg = null;
    target.splashLogo = null;
  }
}
