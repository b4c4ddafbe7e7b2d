/*
 * Binds CoachMarksOverlayActivity's button, container and image fields to views in its layout, and
 * sends clicks on both buttons to its close handler. unbind clears the same four fields so the
 * activity stops holding them.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class CoachMarksOverlayActivity$$ViewBinder<T extends CoachMarksOverlayActivity> implements ButterKnife.ViewBinder<T> {
@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so both buttons
    // and the container must exist in the content view at bind time.
    view = finder.findRequiredView(source, R.id.btn_bottom, "field 'btnBottom' and method 'onCloseButtonTapped'");
    target.btnBottom = finder.castView(view, R.id.btn_bottom, "field 'btnBottom'");
    // Debouncing drops a second tap that arrives while one is being handled, so the close handler
    // is not run twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onCloseButtonTapped(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onCloseButtonTapped'");
    target.btnClose = finder.castView(view, R.id.btn_close, "field 'btnClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onCloseButtonTapped(clickedView);
      }
    });
    target.overlayContainer = finder.castView(finder.findRequiredView(source, R.id.container_overlay, "field 'overlayContainer'"), R.id.container_overlay, "field 'overlayContainer'");
    // The overlay image is looked up as optional, so overlayImage stays null instead of failing
    // when the current view tree has no such view.
    target.overlayImage = finder.castView(finder.findOptionalView(source, R.id.overlay_image, null), R.id.overlay_image, "field 'overlayImage'");
  }

@Override public void unbind(T target) {
    target.btnBottom = null;
    target.btnClose = null;
    target.overlayContainer = null;
    target.overlayImage = null;
  }
}
