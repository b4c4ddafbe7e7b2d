/*
 * Connects GiftCardView's bound fields to the views with matching ids under the given source.
 * findRequiredView fails when an id is missing. The reload button is hooked to the target's
 * onReloadClicked. unbind nulls the same six fields so the target no longer holds references to
 * the views.
 */
package com.gallania.android.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class GiftCardView$$ViewBinder<T extends GiftCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cardImage, "field 'cardImageView'");
    target.cardImageView = finder.castView(view, R.id.cardImage, "field 'cardImageView'");
    view = finder.findRequiredView(source, R.id.tapToPay, "field 'tapToPayView'");
    target.tapToPayView = finder.castView(view, R.id.tapToPay, "field 'tapToPayView'");
    view = finder.findRequiredView(source, R.id.cardAlias, "field 'cardAlias'");
    target.cardAlias = finder.castView(view, R.id.cardAlias, "field 'cardAlias'");
    view = finder.findRequiredView(source, R.id.gift_card_balance, "field 'giftCardBalance'");
    target.giftCardBalance = finder.castView(view, R.id.gift_card_balance, "field 'giftCardBalance'");
    view = finder.findRequiredView(source, R.id.gift_card_reload, "field 'reloadView' and method 'onReloadClicked'");
    target.reloadView = finder.castView(view, R.id.gift_card_reload, "field 'reloadView'");
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a quick double tap reaches onReloadClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReloadClicked();
      }
    });
    // balanceContainer is typed as a plain View, so no cast step is needed.
    target.balanceContainer = finder.findRequiredView(source, R.id.gift_card_balance_container, "field 'balanceContainer'");
  }

  @Override public void unbind(T target) {
    target.cardImageView = null;
    target.tapToPayView = null;
    target.cardAlias = null;
    target.giftCardBalance = null;
    target.reloadView = null;
    target.balanceContainer = null;
  }
}
