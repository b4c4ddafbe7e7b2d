/*
 * Receives the result of the access token refresh started by FdcUpdateListener, and either
 * continues to the card add or lets the user press continue again.
 */
package com.gallania.android.app.activities;

import com.gallania.android.app.interfaces.UpdateCallback;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;

final class ProfileUpdateCallback implements UpdateCallback {
    final FdcUpdateListener listener;

    ProfileUpdateCallback(FdcUpdateListener listener) {
        this.listener = listener;
    }

    public final void callback(PingFederateAccessObject displayMetrics, int screenHeight) {
        String tag = AppDefaultRequestListener.TAG;
        // A positive second argument leads to addCreditCard; zero or a negative value re-enables
        // the continue button.
        if (screenHeight > 0) {
            listener.activity.addCreditCard();
        } else {
            tag = AppDefaultRequestListener.TAG;
            tag = AppDefaultRequestListener.TAG;
            listener.activity.btnContinue.setEnabled(true);
        }
    }
}
