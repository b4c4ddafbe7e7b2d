/*
 * Connects the next-steps layout's two buttons to the activity. bind looks up each required view
 * by id, casts it into the activity's public field, and attaches a debouncing click listener that
 * forwards all-set taps to onAllSetPressed. unbind nulls both fields so the activity no longer
 * holds the views.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class NextStepsActivity$$ViewBinder<T extends com.gallania.android.app.activities.NextStepsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_edit, "field 'editButton'");
    target.editButton = finder.castView(view, R.id.btn_edit, "field 'editButton'");
    // The last argument describes what this lookup serves, for use in the error raised if the view
    // is missing.
    view = finder.findRequiredView(source, R.id.btn_all_set, "field 'allSetButton' and method 'onAllSetPressed'");
    target.allSetButton = finder.castView(view, R.id.btn_all_set, "field 'allSetButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onAllSetPressed(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.editButton = null;
    target.allSetButton = null;
  }
}
