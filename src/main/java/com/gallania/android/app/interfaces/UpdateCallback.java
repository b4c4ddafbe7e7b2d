/*
 * Receives an integer callback code together with a PingFederateAccessObject that may be null.
 */
package com.gallania.android.app.interfaces;

import android.support.annotation.Nullable;

import com.gallania.android.app.models.PingFederateAccessObject;

public interface UpdateCallback {
    void callback(@Nullable PingFederateAccessObject pingFederateAccessObject, int callbackCode);
}
