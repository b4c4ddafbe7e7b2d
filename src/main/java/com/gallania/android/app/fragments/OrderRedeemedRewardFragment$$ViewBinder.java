/*
 * Looks up the four views of OrderRedeemedRewardFragment in a source view by id, casts them into
 * the fragment's fields and sends the next button's clicks to onNextClick; unbind clears the same
 * fields so the fragment no longer holds the views.
 */
package com.gallania.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class OrderRedeemedRewardFragment$$ViewBinder<T extends com.gallania.android.app.fragments.OrderRedeemedRewardFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so the layout must
    // contain every one of these ids.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.barcode, "field 'barcodeImageView'");
    target.barcodeImageView = finder.castView(view, R.id.barcode, "field 'barcodeImageView'");
    view = finder.findRequiredView(source, R.id.timer, "field 'timerTextView'");
    target.timerTextView = finder.castView(view, R.id.timer, "field 'timerTextView'");
    view = finder.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'onNextClick'");
    target.nextButton = finder.castView(view, R.id.nextButton, "field 'nextButton'");
    // The debouncing listener drops rapid repeat clicks, so a quick double tap reaches onNextClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.barcodeImageView = null;
    target.timerTextView = null;
    target.nextButton = null;
  }
}
