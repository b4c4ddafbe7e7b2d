/*
 * Connects the reload alert screen to its layout: bind finds the radio group, the apply-to-all
 * checkbox and the save button in the given source, stores the first two on the target and sends
 * save clicks to onSave, while unbind clears the two stored fields.
 */
package com.gallania.android.app.activities;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class ModifyReloadAlertActivity$$ViewBinder<T extends ModifyReloadAlertActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.modify_alert_radio_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.modify_alert_radio_group, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.modify_alert_apply_to_all, "field 'applyToAllCheckbox'");
    target.applyToAllCheckbox = finder.castView(view, R.id.modify_alert_apply_to_all, "field 'applyToAllCheckbox'");
    // findRequiredView fails when an id is absent from source, so the layout must contain all
    // three views.
    view = finder.findRequiredView(source, R.id.modify_alert_save, "method 'onSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onSave();
      }
    });
  }

  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.applyToAllCheckbox = null;
  }
}
