/*
 * Fills the ten view fields of an OrderCheckoutPaymentFragment from its layout, each looked up by
 * id as required. bind runs when ButterKnife.bind is called on the inflated root. unbind is
 * reached through ButterKnife.unbind in the fragment's onDestroyView and nulls every one of these
 * fields, so no view outlives its layout.
 */
package com.gallania.android.app.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class OrderCheckoutPaymentFragment$$ViewBinder<T extends OrderCheckoutPaymentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkout_payment_card, "field 'cardDetailsContainer'");
    // Both container fields are typed as plain View, so the found view is assigned without a cast.
    target.cardDetailsContainer = view;
    view = finder.findRequiredView(source, R.id.checkout_payment_no_cards, "field 'noCardsContainer'");
    target.noCardsContainer = view;
    view = finder.findRequiredView(source, R.id.checkout_payment_heading_instructions, "field 'headingInstructions'");
    // castView checks the found view against the field type and fails with the quoted field name
    // when they differ.
    target.headingInstructions = finder.castView(view, R.id.checkout_payment_heading_instructions, "field 'headingInstructions'");
    view = finder.findRequiredView(source, R.id.checkout_card_alias, "field 'cardAliasView'");
    target.cardAliasView = finder.castView(view, R.id.checkout_card_alias, "field 'cardAliasView'");
    view = finder.findRequiredView(source, R.id.checkout_card_balance, "field 'cardBalanceView'");
    target.cardBalanceView = finder.castView(view, R.id.checkout_card_balance, "field 'cardBalanceView'");
    view = finder.findRequiredView(source, R.id.checkout_card_timestamp, "field 'cardTimestampView'");
    target.cardTimestampView = finder.castView(view, R.id.checkout_card_timestamp, "field 'cardTimestampView'");
    view = finder.findRequiredView(source, R.id.checkout_payment_barcode, "field 'cardBarcodeView'");
    target.cardBarcodeView = finder.castView(view, R.id.checkout_payment_barcode, "field 'cardBarcodeView'");
    view = finder.findRequiredView(source, R.id.checkout_payment_card_number, "field 'cardNumberView'");
    target.cardNumberView = finder.castView(view, R.id.checkout_payment_card_number, "field 'cardNumberView'");
    // The goose image is required too: the fragment uses it both to hold the animation and as the
    // tap target that toggles the card number.
    view = finder.findRequiredView(source, R.id.checkout_payment_goose, "field 'gooseView'");
    target.gooseView = finder.castView(view, R.id.checkout_payment_goose, "field 'gooseView'");
    view = finder.findRequiredView(source, R.id.btn_use_other_card, "field 'btnUseOtherCard'");
    target.btnUseOtherCard = finder.castView(view, R.id.btn_use_other_card, "field 'btnUseOtherCard'");
  }

  /**
   * The fragment's barcode-task callback tests cardBarcodeView for null, which works only because
   * this reset runs once the view is gone.
   */
  @Override public void unbind(T target) {
    target.cardDetailsContainer = null;
    target.noCardsContainer = null;
    target.headingInstructions = null;
    target.cardAliasView = null;
    target.cardBalanceView = null;
    target.cardTimestampView = null;
    target.cardBarcodeView = null;
    target.cardNumberView = null;
    target.gooseView = null;
    target.btnUseOtherCard = null;
  }
}
