/*
 * Connects the loading screen's heading text, message text and spinner image views to the
 * activity's fields, and clears those fields again on unbind.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gallania.android.app.R;

public class FullScreenLoadingActivity$$ViewBinder<T extends com.gallania.android.app.activities.FullScreenLoadingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted field name
    // identifies the binding in the error; castView then checks that the view has the field's
    // type.
    view = finder.findRequiredView(source, R.id.text_heading, "field 'headingView'");
    target.headingView = finder.castView(view, R.id.text_heading, "field 'headingView'");
    view = finder.findRequiredView(source, R.id.text_message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.text_message, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.image_loading, "field 'loadingImage'");
    target.loadingImage = finder.castView(view, R.id.image_loading, "field 'loadingImage'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields keeps the activity from holding on to the views after unbind.
    target.headingView = null;
    target.messageView = null;
    target.loadingImage = null;
  }
}
