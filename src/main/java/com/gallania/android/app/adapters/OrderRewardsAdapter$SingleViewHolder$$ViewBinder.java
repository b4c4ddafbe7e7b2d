/*
 * Binds the single-offer holder's image, description and expiration fields to views found by id in
 * the source, and nulls them on unbind; the holder's button fields are not touched here.
 */
package com.gallania.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class OrderRewardsAdapter$SingleViewHolder$$ViewBinder<T extends OrderRewardsAdapter.SingleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All three ids are required, so every view bound this way, including each slot of a
    // multiple-offer row, must contain them.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.offerDescription, "field 'offerDescription'");
    target.offerDescription = finder.castView(view, R.id.offerDescription, "field 'offerDescription'");
    view = finder.findRequiredView(source, R.id.expiration, "field 'expiration'");
    target.expiration = finder.castView(view, R.id.expiration, "field 'expiration'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.offerDescription = null;
    target.expiration = null;
  }
}
