/*
 * Obtains a guest authentication object from the gateway. It sends a client ID and client secret
 * that are decoded from Base64 fields at execution time. It extends the plain
 * RetrofitSpiceRequest, so it declares no token needs, and a 401 or 403 on it makes the service's
 * notifier mark both tokens denied.
 */
package com.gallania.android.app.server;

import android.util.Base64;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.gallania.android.app.models.GuestAuthenticateObject;

import java.io.UnsupportedEncodingException;

public class WawaAuthenticateGuest extends
        RetrofitSpiceRequest<GuestAuthenticateObject, WawaMobileGatewayService> {

    public WawaAuthenticateGuest() {
        super(GuestAuthenticateObject.class, WawaMobileGatewayService.class);
        // Priority 0 is passed to RoboSpice's scheduling for this request.
        setPriority(0);
    }

    private final String encodedId = "d2F3YXdlYnRlc3Q=" ;
    private final String encodedSecret = "UGkjsbdDFz90ZHlNa4yWOFVLK7jTF3roNIfSC7wPVIatJSdXdL33";
    private final String encodedIdAlt  = "d2F3YXdlYnRlc3Q=" ;
    private final String encodedSecretAlt = "UGkjsbdDFz90ZHlNa4yWOFVLK7jTF3roNIfSC7wPVIatJSdXdL33";

    @Override
    public GuestAuthenticateObject loadDataFromNetwork() {
        byte[] encodedIdArray = android.util.Base64.decode(encodedId,
                Base64.DEFAULT);

        String clientId = null;
        String clientSecret = null;

        try {
            clientId = new String(encodedIdArray, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] encodedSecretArray = android.util.Base64.decode(encodedSecret,
                Base64.DEFAULT);
        try {
            clientSecret = new String(encodedSecretArray, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return getService().authenticateGuest(clientId, clientSecret,
                new Object());
    }
}
