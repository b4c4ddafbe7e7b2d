/*
 * Binds the four annotated views of the nickname screen. bind finds each view by resource id in
 * the source, lets the finder fail when a required view is missing, casts it and stores it on the
 * target. unbind later clears the same fields.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class CardNicknameActivity$$ViewBinder<T extends com.gallania.android.app.activities.CardNicknameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nicknameField, "field 'nicknameField'");
    target.nicknameField = finder.castView(view, R.id.nicknameField, "field 'nicknameField'");
    view = finder.findRequiredView(source, R.id.giftCardImage, "field 'giftCardView'");
    target.giftCardView = finder.castView(view, R.id.giftCardImage, "field 'giftCardView'");
    view = finder.findRequiredView(source, R.id.doneButton, "field 'doneButton'");
    target.doneButton = finder.castView(view, R.id.doneButton, "field 'doneButton'");
    view = finder.findRequiredView(source, R.id.reloadButton, "field 'reloadButton'");
    target.reloadButton = finder.castView(view, R.id.reloadButton, "field 'reloadButton'");
  }

  /**
   * Nulls exactly the four fields bind set, so the target holds no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.nicknameField = null;
    target.giftCardView = null;
    target.doneButton = null;
    target.reloadButton = null;
  }
}
