/*
 * Connects the views of a MenuItemDetailsActivity layout to that activity's fields and wires its
 * two buttons to the activity's click handlers. bind must run after the layout is set, because it
 * finds each view by id in the source and casts it to the field's type. The quoted field name is
 * only used to describe the view in the error ButterKnife reports when a required view is missing
 * or has the wrong type. unbind later drops the references that bind assigned.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class MenuItemDetailsActivity$$ViewBinder<T extends MenuItemDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up and cast in turn, and each view can fail on its own, so a missing id
   * stops binding at that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hero_image, "field 'heroImage'");
    target.heroImage = finder.castView(view, R.id.hero_image, "field 'heroImage'");
    view = finder.findRequiredView(source, R.id.item_calories, "field 'itemCalories'");
    target.itemCalories = finder.castView(view, R.id.item_calories, "field 'itemCalories'");
    view = finder.findRequiredView(source, R.id.wrapper_item_ingredients, "field 'wrapperItemIngredients'");
    target.wrapperItemIngredients = finder.castView(view, R.id.wrapper_item_ingredients, "field 'wrapperItemIngredients'");
    view = finder.findRequiredView(source, R.id.item_ingredients_left, "field 'itemIngredientsLeft'");
    target.itemIngredientsLeft = finder.castView(view, R.id.item_ingredients_left, "field 'itemIngredientsLeft'");
    view = finder.findRequiredView(source, R.id.item_ingredients_Right, "field 'itemIngredientsRight'");
    target.itemIngredientsRight = finder.castView(view, R.id.item_ingredients_Right, "field 'itemIngredientsRight'");
    view = finder.findRequiredView(source, R.id.calories_disclaimer, "field 'itemCaloriesDisclaimer'");
    target.itemCaloriesDisclaimer = finder.castView(view, R.id.calories_disclaimer, "field 'itemCaloriesDisclaimer'");
    view = finder.findRequiredView(source, R.id.calories_disclaimer_2, "field 'itemCaloriesDisclaimer2'");
    target.itemCaloriesDisclaimer2 = finder.castView(view, R.id.calories_disclaimer_2, "field 'itemCaloriesDisclaimer2'");
    // One lookup serves both the btnTakeIt field and the click target, so the description names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.btn_take_it, "field 'btnTakeIt' and method 'onTakeItPressed'");
    target.btnTakeIt = finder.castView(view, R.id.btn_take_it, "field 'btnTakeIt'");
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another too closely, so
    // a quick double tap reaches onTakeItPressed only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onTakeItPressed(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_customize, "field 'btnCustomize' and method 'onCustomizePressed'");
    target.btnCustomize = finder.castView(view, R.id.btn_customize, "field 'btnCustomize'");
    // The customize button is wired the same way, so repeated taps also reach onCustomizePressed
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onCustomizePressed(clickedView);
      }
    });
  }

  /**
   * Nulls the nine view fields so the target stops holding them; the click listeners attached in
   * bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.heroImage = null;
    target.itemCalories = null;
    target.wrapperItemIngredients = null;
    target.itemIngredientsLeft = null;
    target.itemIngredientsRight = null;
    target.itemCaloriesDisclaimer = null;
    target.itemCaloriesDisclaimer2 = null;
    target.btnTakeIt = null;
    target.btnCustomize = null;
  }
}
