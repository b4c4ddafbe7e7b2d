/*
 * Assigns the image, name and check views of a wheel row to a WheelViewHolder. The image is looked
 * up as optional, so layouts without it leave the field null, while name and check must be
 * present. unbind clears all three fields.
 */
package com.gallania.android.app.adapters.wheel;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class WheelViewHolder$$ViewBinder<T extends WheelViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.wheel_item_image, null);
    target.image = finder.castView(view, R.id.wheel_item_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.wheel_item_name, "field 'name'");
    target.name = finder.castView(view, R.id.wheel_item_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.wheel_item_check, "field 'check'");
    // check is declared as a plain View, so no cast is needed.
    target.check = view;
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.name = null;
    target.check = null;
  }
}
