/*
 * Single no-argument notification for a messages update; it carries no result data.
 */
package com.gallania.android.app.interfaces;

public interface UpdateMessagesCallback {
    void updateMessagesCallback();
}
