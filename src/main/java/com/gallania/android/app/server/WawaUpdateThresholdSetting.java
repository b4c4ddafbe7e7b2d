/*
 * Posts a custom threshold alert setting for a gift card to the gateway and returns the reply as a
 * String. The request holds a Body built from the card id and threshold plus the customer id read
 * from app state, and setBody can swap that Body before the request runs. loadDataFromNetwork
 * sends the current body with a user access token and an application/json content type argument.
 */
package com.gallania.android.app.server;

import com.google.gson.Gson;
import com.gallania.android.app.AppInstanceStates;

public class WawaUpdateThresholdSetting extends AppDefaultRetrofitSpiceRequest<String, WawaMobileGatewayService> {

    Body body;

    public WawaUpdateThresholdSetting(String giftCardId, double customThreshold) {
        super(String.class, WawaMobileGatewayService.class);
        body = new Body(giftCardId, customThreshold);
    }

    @Override
    public String loadDataFromNetwork() {
        Gson gson = new Gson();
        gson.toJson(body);
        return getService().postThresholdAlert(getAuthToken(), "application/json", body);
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return true;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        return false;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return false;
    }

    /**
     * Payload of the threshold call. Its customer id is captured in the constructor, so a Body
     * made under one signed-in customer keeps that id unless setCustomerID replaces it. The
     * threshold is held as a double exactly as passed.
     */
    public static class Body {
        String giftCardId;
        double customThreshold;
        String customerId;

        public Body(String giftCardId, double customThreshold) {
            this.giftCardId = giftCardId;
            this.customThreshold = customThreshold;
            customerId = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;
        }

        public String getCustomerID() {
            return customerId;
        }

        public void setCustomerID(String customerID) {
            this.customerId = customerID;
        }

        public String getGiftCardID() {
            return giftCardId;
        }

        public void setGiftCardID(String giftCardID) {
            this.giftCardId = giftCardID;
        }

        public double getCustomThreshold() {
            return customThreshold;
        }

        public void setCustomThreshold(double customThreshold) {
            this.customThreshold = customThreshold;
        }
    }

}
