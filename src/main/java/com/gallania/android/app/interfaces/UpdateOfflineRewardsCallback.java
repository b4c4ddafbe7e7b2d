/*
 * Single no-argument notification for an offline rewards update; it carries no result data.
 */
package com.gallania.android.app.interfaces;

public interface UpdateOfflineRewardsCallback {
    void updatedOfflineRewardsCallback();
}
