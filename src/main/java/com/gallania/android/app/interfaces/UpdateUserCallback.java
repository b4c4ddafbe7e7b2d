/*
 * Single no-argument notification for a user update; it carries no result data.
 */
package com.gallania.android.app.interfaces;

public interface UpdateUserCallback {
    void updatedUserCallback();
}
