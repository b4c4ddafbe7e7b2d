/*
 * Looks up the promotion overlay and its row container in the given source and stores them in a
 * BaseHomeActivity's fields; findRequiredView fails if either id is absent. unbind sets both
 * fields back to null, so handlePromotions may only use them between bind and unbind.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

// Generated code from Butter Knife. Do not modify!
public class BaseHomeActivity$$ViewBinder<T extends com.gallania.android.app.activities.BaseHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.promo_overlay, "field 'takeOverScreenOverlay'");
    target.takeOverScreenOverlay = finder.castView(view, R.id.promo_overlay, "field 'takeOverScreenOverlay'");
    view = finder.findRequiredView(source, R.id.promo_container, "field 'takeOverScreenPromoContainer'");
    target.takeOverScreenPromoContainer = finder.castView(view, R.id.promo_container, "field 'takeOverScreenPromoContainer'");
  }

  @Override public void unbind(T target) {
    target.takeOverScreenOverlay = null;
    target.takeOverScreenPromoContainer = null;
  }
}
