/*
 * Binds the customization screen's views to the activity's fields. bind looks up each required
 * view by resource id on the given source, casts it into the matching field, and attaches click
 * handlers that forward to the activity's methods. unbind sets the same thirteen fields back to
 * null. bind must run before any bound field or handler is used, and after unbind any access
 * through those fields throws a NullPointerException.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

/**
 * The type bound lets the binder write the activity's package-visible fields directly, so those
 * fields must stay reachable from this package.
 */
public class ItemCustomizationActivity$$ViewBinder<T extends com.gallania.android.app.activities.ItemCustomizationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is absent from the inflated
   * layout, so a layout without one of these ids fails at bind time rather than on a later field
   * access.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local view is reused for each lookup, so each cast and listener below applies to
    // the view found just before it.
    view = finder.findRequiredView(source, R.id.the_almighty_wheel, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.the_almighty_wheel, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.wheel_tab, "field 'tab' and method 'onTabClicked'");
    target.tab = finder.castView(view, R.id.wheel_tab, "field 'tab'");
    // The debouncing listener suppresses a second click that arrives before the first has been
    // handled, so a rapid double tap on the tab calls onTabClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTabClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.wheel_next, "field 'nextButton' and method 'onNextClicked'");
    target.nextButton = finder.castView(view, R.id.wheel_next, "field 'nextButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.wheel_required_condiments, "field 'listView' and method 'onListItemClicked'");
    target.listView = finder.castView(view, R.id.wheel_required_condiments, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the clicked position is forwarded; it indexes the summary list adapter that
        // onListItemClicked reads.
        target.onListItemClicked(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.wheel_hero_name, "field 'itemName'");
    target.itemName = finder.castView(view, R.id.wheel_hero_name, "field 'itemName'");
    view = finder.findRequiredView(source, R.id.wheel_selection_calories, "field 'itemTotalCalories'");
    target.itemTotalCalories = finder.castView(view, R.id.wheel_selection_calories, "field 'itemTotalCalories'");
    view = finder.findRequiredView(source, R.id.wheel_hero_image, "field 'heroImage' and method 'onHeroImageClicked'");
    target.heroImage = finder.castView(view, R.id.wheel_hero_image, "field 'heroImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeroImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.label_comes_with, "field 'unmodfiableItemHeader'");
    target.unmodfiableItemHeader = finder.castView(view, R.id.label_comes_with, "field 'unmodfiableItemHeader'");
    view = finder.findRequiredView(source, R.id.wrapper_unmodifiable_ingredients, "field 'unmodifiableItemWrapper'");
    target.unmodifiableItemWrapper = finder.castView(view, R.id.wrapper_unmodifiable_ingredients, "field 'unmodifiableItemWrapper'");
    view = finder.findRequiredView(source, R.id.wheel_choices_menu, "field 'choicesMenuView'");
    target.choicesMenuView = finder.castView(view, R.id.wheel_choices_menu, "field 'choicesMenuView'");
    view = finder.findRequiredView(source, R.id.item_quantity, "field 'itemQuantity'");
    target.itemQuantity = finder.castView(view, R.id.item_quantity, "field 'itemQuantity'");
    view = finder.findRequiredView(source, R.id.btn_increment_quantity, "field 'btnIncrement'");
    target.btnIncrement = finder.castView(view, R.id.btn_increment_quantity, "field 'btnIncrement'");
    view = finder.findRequiredView(source, R.id.btn_decrement_quantity, "field 'btnDecrement'");
    target.btnDecrement = finder.castView(view, R.id.btn_decrement_quantity, "field 'btnDecrement'");
  }

  /**
   * Only the view fields are cleared; the listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.tab = null;
    target.nextButton = null;
    target.listView = null;
    target.itemName = null;
    target.itemTotalCalories = null;
    target.heroImage = null;
    target.unmodfiableItemHeader = null;
    target.unmodifiableItemWrapper = null;
    target.choicesMenuView = null;
    target.itemQuantity = null;
    target.btnIncrement = null;
    target.btnDecrement = null;
  }
}
