/*
 * Wires each view field of a favorite row to its child view by resource id when the row is bound,
 * and clears the same fields on unbind. For typed fields, bind finds each id under source through
 * the finder and then casts the view to the field's type. editModeContent and removeView are plain
 * View fields, so they are assigned without a cast.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class ManageFavoritesActivity$FavoriteItemView$$ViewBinder<T extends ManageFavoritesActivity.FavoriteItemView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so an id absent from the inflated layout makes binding fail with the
   * quoted field name instead of leaving that field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cart_item_name, "field 'displayName'");
    target.displayName = finder.castView(view, R.id.cart_item_name, "field 'displayName'");
    view = finder.findRequiredView(source, R.id.cart_item_ingredients, "field 'ingredients'");
    target.ingredients = finder.castView(view, R.id.cart_item_ingredients, "field 'ingredients'");
    view = finder.findRequiredView(source, R.id.cart_item_calories, "field 'calories'");
    target.calories = finder.castView(view, R.id.cart_item_calories, "field 'calories'");
    view = finder.findRequiredView(source, R.id.edit_mode_content, "field 'editModeContent'");
    target.editModeContent = view;
    view = finder.findRequiredView(source, R.id.remove_view, "field 'removeView'");
    target.removeView = view;
    view = finder.findRequiredView(source, R.id.name_editor, "field 'nameEditor'");
    target.nameEditor = finder.castView(view, R.id.name_editor, "field 'nameEditor'");
    view = finder.findRequiredView(source, R.id.missing_holder, "field 'missingHolder'");
    target.missingHolder = finder.castView(view, R.id.missing_holder, "field 'missingHolder'");
    view = finder.findRequiredView(source, R.id.favorite_indicator, "field 'favoriteIndicator'");
    target.favoriteIndicator = finder.castView(view, R.id.favorite_indicator, "field 'favoriteIndicator'");
  }

  /**
   * Nulls the same eight fields that bind set, so the row drops its references to its child views.
   */
  @Override public void unbind(T target) {
    target.displayName = null;
    target.ingredients = null;
    target.calories = null;
    target.editModeContent = null;
    target.removeView = null;
    target.nameEditor = null;
    target.missingHolder = null;
    target.favoriteIndicator = null;
  }
}
