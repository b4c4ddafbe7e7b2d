/*
 * Connects the reload-at-register screen's fields to the views in its layout and sends taps on the
 * reload-in-app button to the activity's click handler. The unbind step clears the same fields
 * again. Card number, nickname, balance, last-updated text and the reload-in-app wrapper and
 * button are required. The barcode image and its white background are optional.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class CardReloadAtRegisterActivity$$ViewBinder<T extends CardReloadAtRegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each id inside source and stores the view, cast to the field's type, on target.
   * Required lookups fail with the given field description when the layout lacks the id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_number, "field 'cardNumber'");
    target.cardNumber = finder.castView(view, R.id.card_number, "field 'cardNumber'");
    // Optional lookups can yield null, so barcodeView and barcodeContainer stay null in layouts
    // without a barcode.
    view = finder.findOptionalView(source, R.id.card_barcode, null);
    target.barcodeView = finder.castView(view, R.id.card_barcode, "field 'barcodeView'");
    view = finder.findOptionalView(source, R.id.white_card_background, null);
    target.barcodeContainer = view;
    view = finder.findRequiredView(source, R.id.card_nickname, "field 'cardNickname'");
    target.cardNickname = finder.castView(view, R.id.card_nickname, "field 'cardNickname'");
    view = finder.findRequiredView(source, R.id.card_balance, "field 'cardBalance'");
    target.cardBalance = finder.castView(view, R.id.card_balance, "field 'cardBalance'");
    view = finder.findRequiredView(source, R.id.card_last_updated, "field 'cardLastUpdated'");
    target.cardLastUpdated = finder.castView(view, R.id.card_last_updated, "field 'cardLastUpdated'");
    view = finder.findRequiredView(source, R.id.wrapper_reload_in_app, "field 'reloadInAppContainer'");
    target.reloadInAppContainer = view;
    view = finder.findRequiredView(source, R.id.btn_reload_in_app_instead, "field 'reloadInApp' and method 'onClick'");
    target.reloadInApp = finder.castView(view, R.id.btn_reload_in_app_instead, "field 'reloadInApp'");
    // The debouncing listener filters rapid repeated taps so that a double tap does not start the
    // next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Releases every bound view reference so the activity no longer holds views after unbinding.
   */
  @Override public void unbind(T target) {
    target.cardNumber = null;
    target.barcodeView = null;
    target.barcodeContainer = null;
    target.cardNickname = null;
    target.cardBalance = null;
    target.cardLastUpdated = null;
    target.reloadInAppContainer = null;
    target.reloadInApp = null;
  }
}
