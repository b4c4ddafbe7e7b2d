/*
 * Finds the four views of a summary row by id and assigns them to the matching
 * SummaryAdapter.ViewHolder fields. Each lookup is required, so binding fails if the row layout
 * lacks one of these ids. unbind sets the same fields back to null so the holder stops referencing
 * the views. SummaryAdapter.ViewHolder reaches this through ButterKnife.bind in its constructor.
 */
package com.gallania.android.app.adapters.wheel;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class SummaryAdapter$ViewHolder$$ViewBinder<T extends SummaryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text names the field in the error raised when the view is missing or of the wrong type.
    view = finder.findRequiredView(source, R.id.wheel_summary_arrow, "field 'arrow'");
    target.arrow = finder.castView(view, R.id.wheel_summary_arrow, "field 'arrow'");
    view = finder.findRequiredView(source, R.id.wheel_summary_item_name, "field 'itemName'");
    target.itemName = finder.castView(view, R.id.wheel_summary_item_name, "field 'itemName'");
    view = finder.findRequiredView(source, R.id.wheel_summary_item_calories, "field 'itemCalories'");
    target.itemCalories = finder.castView(view, R.id.wheel_summary_item_calories, "field 'itemCalories'");
    view = finder.findRequiredView(source, R.id.wheel_summary_row, "field 'wheelSummaryRow'");
    target.wheelSummaryRow = finder.castView(view, R.id.wheel_summary_row, "field 'wheelSummaryRow'");
  }

  @Override public void unbind(T target) {
    target.arrow = null;
    target.itemName = null;
    target.itemCalories = null;
    target.wheelSummaryRow = null;
  }
}
