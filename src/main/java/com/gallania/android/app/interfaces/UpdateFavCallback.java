/*
 * Single no-argument notification for a favorites update; it carries no result data.
 */
package com.gallania.android.app.interfaces;

public interface UpdateFavCallback {
    void updatedFavCallback();
}
