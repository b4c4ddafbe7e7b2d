/*
 * Abstract base for screens that draw a barcode image sized to the width of its container.
 * Subclasses supply the container and image views. initBarcode waits for the first global layout,
 * so the container has a measured width, then renders through BarcodeUtil and removes its
 * listener. updateBarcode renders at once with the container's current width.
 */
package com.gallania.android.app.activities;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.gallania.android.app.utils.BarcodeUtil;

public abstract class BaseBarcodeActivity extends NavigationActivity {

    /**
     * Set as soon as the layout listener is registered, before any barcode has been drawn. It is
     * never reset here.
     */
    protected boolean isBarcodeInitialized;

    public abstract View getBarcodeContainer();

    public abstract ImageView getBarcodeView();

    protected void initBarcode(final String barcodeValue) {
        View barcodeContainer = getBarcodeContainer();
        final ImageView barcodeView = getBarcodeView();

        if (null == barcodeContainer || null == barcodeView) {
            return; // no barcode found
        }

        // Before layout the container width would be 0, so rendering is deferred until the view
        // tree has laid out.
        barcodeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                View barcodeContainer = getBarcodeContainer();
                ImageView barcodeView = getBarcodeView();
                // The views are re-fetched at layout time. If either is missing, the method
                // returns without removing the listener, so it runs again on the next layout.
                if (barcodeContainer == null || barcodeView == null) {
                    return;
                }

                onBarcodeInitialLayoutComplete(this, getBarcodeView(), getBarcodeContainer().getWidth(), barcodeValue);
            }
        });

        isBarcodeInitialized = true;
    }

    protected void onBarcodeInitialLayoutComplete(ViewTreeObserver.OnGlobalLayoutListener listener, ImageView barcodeView, int barcodeContainerWidth, String barcodeValue) {
        // Passing the listener itself makes later layout passes skip the initial load.
        barcodeView.getViewTreeObserver().removeOnGlobalLayoutListener(listener); // we only care about this layout event once
        BarcodeUtil.loadBarcode(this, barcodeView, barcodeContainerWidth, barcodeValue);
    }

    protected void updateBarcode(final String barcodeValue) {
        View barcodeContainer = getBarcodeContainer();
        ImageView barcodeView = getBarcodeView();

        if (null == barcodeContainer || null == barcodeView) {
            return; // no barcode found
        }

        // Uses whatever width the container has right now, which is 0 if it has not been laid out
        // yet.
        BarcodeUtil.loadBarcode(this, barcodeView, barcodeContainer.getWidth(), barcodeValue);
    }

}
