/*
 * Wires the menu activity's views for ButterKnife. bind looks up each required view by id from the
 * source, casts the two promotion images and the list to their field types, and assigns all five
 * fields on the target. unbind clears the same five fields so the target stops holding those
 * views. Both promotion images get a DebouncingOnClickListener that passes the clicked view to the
 * target's onPromotionClicked, so the activity can tell the two apart by id.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class MenuCategoryActivity$$ViewBinder<T extends com.gallania.android.app.activities.MenuCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field, and the method where there is one, and goes into the
    // error raised when the id is missing from the source.
    view = finder.findRequiredView(source, R.id.wrapper_top_bar, "field 'topBarWrapper'");
    target.topBarWrapper = view;
    view = finder.findRequiredView(source, R.id.promo_image1, "field 'favPromotion1' and method 'onPromotionClicked'");
    target.favPromotion1 = finder.castView(view, R.id.promo_image1, "field 'favPromotion1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPromotionClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.promo_image2, "field 'favPromotion2' and method 'onPromotionClicked'");
    target.favPromotion2 = finder.castView(view, R.id.promo_image2, "field 'favPromotion2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPromotionClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.storeOrderContainer, "field 'storeOrderContainer'");
    target.storeOrderContainer = view;
    view = finder.findRequiredView(source, R.id.listView1, "field 'list'");
    target.list = finder.castView(view, R.id.listView1, "field 'list'");
  }

  @Override
  public void unbind(T target) {
    target.topBarWrapper = null;
    target.favPromotion1 = null;
    target.favPromotion2 = null;
    target.storeOrderContainer = null;
    target.list = null;
  }
}
