/*
 * Binds the views of a NextStepsFragment layout. Each required view is looked up by id and cast to
 * its field's type, then stored in the matching protected field of the target. unbind nulls the
 * same five fields so the fragment stops holding the views.
 */
package com.gallania.android.app.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class NextStepsFragment$$ViewBinder<T extends NextStepsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.map_holder, "field 'mapHolder'");
    target.mapHolder = finder.castView(view, R.id.map_holder, "field 'mapHolder'");
    view = finder.findRequiredView(source, R.id.btn_go_there, "field 'btnGoThere'");
    target.btnGoThere = finder.castView(view, R.id.btn_go_there, "field 'btnGoThere'");
    view = finder.findRequiredView(source, R.id.txt_address, "field 'txtAddress'");
    target.txtAddress = finder.castView(view, R.id.txt_address, "field 'txtAddress'");
    view = finder.findRequiredView(source, R.id.txt_order_date, "field 'txtOrderDate'");
    target.txtOrderDate = finder.castView(view, R.id.txt_order_date, "field 'txtOrderDate'");
    // The click_area id fills showStoreDetails, so the id and the field name differ here, and both
    // quoted strings must name the field.
    view = finder.findRequiredView(source, R.id.click_area, "field 'showStoreDetails'");
    target.showStoreDetails = finder.castView(view, R.id.click_area, "field 'showStoreDetails'");
  }

  /**
   * Resets every field that bind assigned, one for one.
   */
  @Override public void unbind(T target) {
    target.mapHolder = null;
    target.btnGoThere = null;
    target.txtAddress = null;
    target.txtOrderDate = null;
    target.showStoreDetails = null;
  }
}
