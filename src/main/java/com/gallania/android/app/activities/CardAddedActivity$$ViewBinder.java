/*
 * Generated ButterKnife binder for the card-added screen: bind looks up the amount text and the
 * finish button by id, failing if either is absent, and casts them into the target's fields;
 * unbind sets both fields back to null.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class CardAddedActivity$$ViewBinder<T extends com.gallania.android.app.activities.CardAddedActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.amount, "field 'amount'");
    target.amount = finder.castView(view, R.id.amount, "field 'amount'");
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'btn_finish'");
    target.btn_finish = finder.castView(view, R.id.btn_finish, "field 'btn_finish'");
  }

  @Override public void unbind(T target) {
    target.amount = null;
    target.btn_finish = null;
  }
}
