/*
 * Binds the optional got-it button of OrderingIntroFragment, leaving the field null when the
 * layout has no such id, and clears it in unbind.
 */
package com.gallania.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class OrderingIntroFragment$$ViewBinder<T extends com.gallania.android.app.fragments.OrderingIntroFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.btn_got_it, null);
    target.btnGotIt = finder.castView(view, R.id.btn_got_it, "field 'btnGotIt'");
  }

  @Override
  public void unbind(T target) {
    target.btnGotIt = null;
  }
}
