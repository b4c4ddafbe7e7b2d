/*
 * Exchanges a refresh token for a new PingFederateAccessObject through the gateway. It extends
 * RetrofitSpiceRequest directly, so it declares no token flags and sends no auth token. It is
 * queued at priority 0, which is RoboSpice's high priority.
 */
package com.gallania.android.app.server;

import android.text.TextUtils;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.gallania.android.app.models.PingFederateAccessObject;

public class WawaRefreshTokenRequest extends RetrofitSpiceRequest<PingFederateAccessObject, WawaMobileGatewayService> {

    private String refreshToken;

    public WawaRefreshTokenRequest(String refreshToken) {
        super(PingFederateAccessObject.class, WawaMobileGatewayService.class);
        this.refreshToken = refreshToken;
        setPriority(0);
    }

    @Override
    public PingFederateAccessObject loadDataFromNetwork() {
        PingFederateAccessObject object = null;
        // With a null or empty token no call is made; the request cancels itself and returns null.
        if (!TextUtils.isEmpty(refreshToken)) {
            object = getService().getRefreshToken(refreshToken);
        } else {
            // no refresh token to send
            cancel();
        }
        return object;
    }
}
