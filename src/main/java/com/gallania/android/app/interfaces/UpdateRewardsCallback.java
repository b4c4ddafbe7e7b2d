/*
 * Single no-argument notification for a rewards update; it carries no result data.
 */
package com.gallania.android.app.interfaces;

public interface UpdateRewardsCallback {
    void updatedRewardsCallback();
}
