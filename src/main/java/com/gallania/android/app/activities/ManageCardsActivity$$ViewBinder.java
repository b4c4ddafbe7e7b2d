/*
 * Looks up the required card_list view in the source through the finder, casts it to
 * ListViewCompat and stores it in the target's cardListView field; unbind sets that field back to
 * null.
 */
package com.gallania.android.app.activities;

import android.support.v7.widget.ListViewCompat;
import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class ManageCardsActivity$$ViewBinder<T extends ManageCardsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_list, "field 'cardListView'");
    target.cardListView = (ListViewCompat) finder.castView(view, R.id.card_list, "field 'cardListView'");
  }

  @Override public void unbind(T target) {
    target.cardListView = null;
  }
}
