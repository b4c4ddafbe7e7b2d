/*
 * Wires FavoritesRecentActivity's annotated view fields and its promotion click handler to views
 * found in the given source. bind looks up each required view by id, casts the two promotion views
 * to ImageView and sends their clicks through a debouncing listener to onPromotionClicked. unbind
 * nulls the same four fields so the activity keeps no view references afterwards.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class FavoritesRecentActivity$$ViewBinder<T extends com.gallania.android.app.activities.FavoritesRecentActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error when the id is absent from the source; the quoted
        // text names the field and method in that message.
        target.topBarWrapper = (View) finder.findRequiredView(source, R.id.wrapper_top_bar, "field 'topBarWrapper'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.promo_image1, "field 'favPromotion1' and method 'onPromotionClicked'");
        target.favPromotion1 = (ImageView) finder.castView(view, R.id.promo_image1, "field 'favPromotion1'");
        // Both promotion views call the same handler, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPromotionClicked(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.promo_image2, "field 'favPromotion2' and method 'onPromotionClicked'");
        target.favPromotion2 = (ImageView) finder.castView(view, R.id.promo_image2, "field 'favPromotion2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPromotionClicked(clickedView);
            }
        });
        target.storeOrderContainer = (View) finder.findRequiredView(source, R.id.storeOrderContainer, "field 'storeOrderContainer'");
    }

    @Override
    public void unbind(T target) {
        target.topBarWrapper = null;
        target.favPromotion1 = null;
        target.favPromotion2 = null;
        target.storeOrderContainer = null;
    }
}
