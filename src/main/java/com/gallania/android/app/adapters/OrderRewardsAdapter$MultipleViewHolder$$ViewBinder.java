/*
 * Binds the multiple-offer row holder's six fields to views looked up by id in the source, and
 * clears them again on unbind. Each view found is cast to the field's type and stored directly on
 * the holder, so those fields cannot be private.
 */
package com.gallania.android.app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class OrderRewardsAdapter$MultipleViewHolder$$ViewBinder<T extends OrderRewardsAdapter.MultipleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: if the source has no view with that id, the bind fails with the
    // quoted field name in its message instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.offer1, "field 'offer1ViewGroup'");
    target.offer1ViewGroup = finder.castView(view, R.id.offer1, "field 'offer1ViewGroup'");
    view = finder.findRequiredView(source, R.id.offer2, "field 'offer2ViewGroup'");
    target.offer2ViewGroup = finder.castView(view, R.id.offer2, "field 'offer2ViewGroup'");
    view = finder.findRequiredView(source, R.id.offer3, "field 'offer3ViewGroup'");
    target.offer3ViewGroup = finder.castView(view, R.id.offer3, "field 'offer3ViewGroup'");
    view = finder.findRequiredView(source, R.id.button_container, "field 'buttonContainer'");
    target.buttonContainer = finder.castView(view, R.id.button_container, "field 'buttonContainer'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancelButton'");
    target.cancelButton = finder.castView(view, R.id.cancel, "field 'cancelButton'");
    view = finder.findRequiredView(source, R.id.redeemNow, "field 'redeemNowButton'");
    target.redeemNowButton = finder.castView(view, R.id.redeemNow, "field 'redeemNowButton'");
  }

  /**
   * Sets every bound field back to null so the holder no longer references its views.
   */
  @Override public void unbind(T target) {
    target.offer1ViewGroup = null;
    target.offer2ViewGroup = null;
    target.offer3ViewGroup = null;
    target.buttonContainer = null;
    target.cancelButton = null;
    target.redeemNowButton = null;
  }
}
