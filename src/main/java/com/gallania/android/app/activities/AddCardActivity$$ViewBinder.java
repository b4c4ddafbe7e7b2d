/*
 * Connects four views on the add-card screen by id to the activity's fields, and unbind clears
 * them. No click listeners are set here; the activity sets the buttons' listeners itself in
 * onCreate.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.gallania.android.app.R;
import com.gallania.android.app.ui.GiftCardView;

// Generated code from Butter Knife. Do not modify!
public class AddCardActivity$$ViewBinder<T extends AddCardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a view of the wrong type fails while the screen is built, inside
   * findRequiredView or castView.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.giftCardImage, "field 'giftCardView'");
    target.giftCardView = finder.castView(view, R.id.giftCardImage, "field 'giftCardView'");
    view = finder.findRequiredView(source, R.id.addOnlyButton, "field 'addOnlyButton'");
    target.addOnlyButton = finder.castView(view, R.id.addOnlyButton, "field 'addOnlyButton'");
    view = finder.findRequiredView(source, R.id.tryAnotherButton, "field 'tryAnotherButton'");
    target.tryAnotherButton = finder.castView(view, R.id.tryAnotherButton, "field 'tryAnotherButton'");
    view = finder.findRequiredView(source, R.id.doneButton, "field 'doneButton'");
    target.doneButton = finder.castView(view, R.id.doneButton, "field 'doneButton'");
  }

  /**
   * Nulling the fields stops the activity from keeping the views once they are unbound.
   */
  @Override public void unbind(T target) {
    target.giftCardView = null;
    target.addOnlyButton = null;
    target.tryAnotherButton = null;
    target.doneButton = null;
  }
}
