/*
 * Connects each view field of the cart row's ViewHolder to the matching view inside an inflated
 * row, and later releases those references. bind takes the row as source and, field by field, asks
 * the ButterKnife Finder for the view with that id. It passes a field description that the Finder
 * uses in its error when the view is missing. Typed fields are then cast to their declared widget
 * type. unbind sets the same sixteen fields back to null.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

/**
 * The type parameter lets this binder fill the adapter's ViewHolder or any subclass of it, since
 * it only writes fields that ViewHolder declares.
 */
public class OrderCartActivity$CartAdapter$ViewHolder$$ViewBinder<T extends OrderCartActivity.CartAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs from ButterKnife.bind in the ViewHolder constructor with the row view as source, so every
   * id must exist in the order_cart_list_item layout; findRequiredView throws at the first id it
   * cannot find.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.right_side_content, "field 'rightContent'");
    target.rightContent = finder.castView(view, R.id.right_side_content, "field 'rightContent'");
    view = finder.findRequiredView(source, R.id.missing_holder, "field 'missingHolder'");
    target.missingHolder = finder.castView(view, R.id.missing_holder, "field 'missingHolder'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.cart_item_name, "field 'displayName'");
    target.displayName = finder.castView(view, R.id.cart_item_name, "field 'displayName'");
    view = finder.findRequiredView(source, R.id.cart_item_ingredients, "field 'ingredients'");
    target.ingredients = finder.castView(view, R.id.cart_item_ingredients, "field 'ingredients'");
    view = finder.findRequiredView(source, R.id.cart_item_calories, "field 'calories'");
    target.calories = finder.castView(view, R.id.cart_item_calories, "field 'calories'");
    view = finder.findRequiredView(source, R.id.cart_item_price, "field 'price'");
    target.price = finder.castView(view, R.id.cart_item_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.cart_item_quanty, "field 'quantity'");
    target.quantity = finder.castView(view, R.id.cart_item_quanty, "field 'quantity'");
    view = finder.findRequiredView(source, R.id.edit_mode_content, "field 'editModeContent'");
    // The four fields declared as plain View are assigned as found, without castView, because no
    // narrower type is needed.
    target.editModeContent = view;
    view = finder.findRequiredView(source, R.id.quantity_buttons_view, "field 'quantityWrapper'");
    target.quantityWrapper = view;
    view = finder.findRequiredView(source, R.id.remove_view, "field 'removeView'");
    target.removeView = view;
    view = finder.findRequiredView(source, R.id.favorite_view, "field 'favoriteView'");
    target.favoriteView = view;
    view = finder.findRequiredView(source, R.id.icon_favorite, "field 'favoriteIcon'");
    target.favoriteIcon = finder.castView(view, R.id.icon_favorite, "field 'favoriteIcon'");
    view = finder.findRequiredView(source, R.id.inc_quant, "field 'quantIncView'");
    target.quantIncView = finder.castView(view, R.id.inc_quant, "field 'quantIncView'");
    view = finder.findRequiredView(source, R.id.dec_quant, "field 'quantDecView'");
    target.quantDecView = finder.castView(view, R.id.dec_quant, "field 'quantDecView'");
    view = finder.findRequiredView(source, R.id.title_quantity, "field 'editQuantityText'");
    target.editQuantityText = finder.castView(view, R.id.title_quantity, "field 'editQuantityText'");
  }

  /**
   * Releases every reference set in bind, in the same order, so the holder no longer points at the
   * row's views.
   */
  @Override public void unbind(T target) {
    target.rightContent = null;
    target.missingHolder = null;
    target.content = null;
    target.displayName = null;
    target.ingredients = null;
    target.calories = null;
    target.price = null;
    target.quantity = null;
    target.editModeContent = null;
    target.quantityWrapper = null;
    target.removeView = null;
    target.favoriteView = null;
    target.favoriteIcon = null;
    target.quantIncView = null;
    target.quantDecView = null;
    target.editQuantityText = null;
  }
}
