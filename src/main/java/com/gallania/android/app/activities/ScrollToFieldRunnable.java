package com.gallania.android.app.activities;

/**
 * Scrolls the form to the content y offset held in location[1]. The x value is ignored.
 */
final class ScrollToFieldRunnable implements Runnable {
    final BuyCardActivity activity;
    final int[] location;

    ScrollToFieldRunnable(BuyCardActivity activity, int[] location) {
        this.activity = activity;
        this.location = location;
    }

    public final void run() {
        activity.scrollView.smoothScrollTo(0, location[1]);
    }
}
