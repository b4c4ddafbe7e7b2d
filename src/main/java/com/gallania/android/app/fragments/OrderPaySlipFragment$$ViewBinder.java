/*
 * Binds the five views of an OrderPaySlipFragment layout by id into its protected fields, each
 * required and cast to the field's type. unbind nulls them again when the fragment calls
 * ButterKnife.unbind from onDestroyView.
 */
package com.gallania.android.app.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class OrderPaySlipFragment$$ViewBinder<T extends OrderPaySlipFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_number, "field 'orderNumberView'");
    target.orderNumberView = finder.castView(view, R.id.order_number, "field 'orderNumberView'");
    view = finder.findRequiredView(source, R.id.order_transaction_number, "field 'orderTransactionNumberView'");
    target.orderTransactionNumberView = finder.castView(view, R.id.order_transaction_number, "field 'orderTransactionNumberView'");
    view = finder.findRequiredView(source, R.id.order_timestamp, "field 'orderTimestampView'");
    target.orderTimestampView = finder.castView(view, R.id.order_timestamp, "field 'orderTimestampView'");
    // orderBarcode is the field the fragment's async barcode callback checks for null after
    // unbind.
    view = finder.findRequiredView(source, R.id.order_transaction_barcode, "field 'orderBarcode'");
    target.orderBarcode = finder.castView(view, R.id.order_transaction_barcode, "field 'orderBarcode'");
    // The next-order button is required even on pages where the fragment hides it, so the layout
    // must always contain it.
    view = finder.findRequiredView(source, R.id.btn_next_order, "field 'nextOrderButton'");
    target.nextOrderButton = finder.castView(view, R.id.btn_next_order, "field 'nextOrderButton'");
  }

  @Override public void unbind(T target) {
    target.orderNumberView = null;
    target.orderTransactionNumberView = null;
    target.orderTimestampView = null;
    target.orderBarcode = null;
    target.nextOrderButton = null;
  }
}
