/*
 * Fills the seven view fields of a CardEditActivity from its layout and clears them again. bind
 * looks up each required view by id in the source, casts it to the field's type and assigns it.
 * unbind sets the same fields back to null, so the two lists must stay in step when a field is
 * added or removed.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallania.android.app.R;
import com.gallania.android.app.ui.GiftCardView;

/**
 * Generic over the activity type, so a subclass of CardEditActivity can use the same binding.
 */
public class CardEditActivity$$ViewBinder<T extends CardEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error ButterKnife raises when this id is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.card_edit_gc, "field 'giftCardView'");
    target.giftCardView = finder.castView(view, R.id.card_edit_gc, "field 'giftCardView'");
    view = finder.findRequiredView(source, R.id.nicknameField, "field 'nicknameField'");
    target.nicknameField = finder.castView(view, R.id.nicknameField, "field 'nicknameField'");
    view = finder.findRequiredView(source, R.id.balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.balance, "field 'balance'");
    view = finder.findRequiredView(source, R.id.lastUpdated, "field 'lastUpdated'");
    target.lastUpdated = finder.castView(view, R.id.lastUpdated, "field 'lastUpdated'");
    view = finder.findRequiredView(source, R.id.cardNumberText, "field 'cardNum'");
    target.cardNum = finder.castView(view, R.id.cardNumberText, "field 'cardNum'");
    view = finder.findRequiredView(source, R.id.deleteButton, "field 'deleteButton'");
    target.deleteButton = finder.castView(view, R.id.deleteButton, "field 'deleteButton'");
    view = finder.findRequiredView(source, R.id.actionSheet, "field 'actionSheet'");
    target.actionSheet = finder.castView(view, R.id.actionSheet, "field 'actionSheet'");
  }

  @Override public void unbind(T target) {
    target.giftCardView = null;
    target.nicknameField = null;
    target.balance = null;
    target.lastUpdated = null;
    target.cardNum = null;
    target.deleteButton = null;
    target.actionSheet = null;
  }
}
