package com.gallania.android.app.interfaces;

/**
 * Called whenever the giftcards have been updated
 */
public interface UpdateGiftcardsCallback {
    /**
     * Receives false when the giftcard update did not succeed.
     */
    void updateGiftcardsCallback(boolean success);
}
