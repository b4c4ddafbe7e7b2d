/*
 * Posts a gift card's reload-takeover choice to the mobile gateway and returns the server's reply
 * as a String. The JSON body is built once, in the constructor, from the card ID, the option and
 * the customer ID held in the app-wide state. The three flag methods tell the base request to
 * attach a user access token but no guest token or device ID.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;

public class AutoReloadTakeoverPostModel extends AppDefaultRetrofitSpiceRequest<String, WawaMobileGatewayService> {

    /**
     * Serialized as the request's JSON body; the field names are the JSON keys.
     */
    public static class Body {
        String giftCardID;
        String customerID;
        int reloadTakeOverOption;

        public Body(String giftCardId, int reloadTakeOverOption) {
            this.giftCardID = giftCardId;
            // The customer ID is copied when the Body is built, so the profile object must already
            // be loaded; later changes to the profile are not picked up unless setCustomerID is
            // called.
            this.customerID = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;
            this.reloadTakeOverOption = reloadTakeOverOption;
        }

        /**
         * Get giftCardID
         */
        public String getGiftCardID() {
            return giftCardID;
        }

        /**
         * Set giftCardID
         */
        public void setGiftCardID(String giftCardID) {
            this.giftCardID = giftCardID;
        }

        /**
         * Get customerID
         */
        public String getCustomerID() {
            return customerID;
        }

        /**
         * Set customerID
         */
        public void setCustomerID(String customerID) {
            this.customerID = customerID;
        }

        /**
         * Get reloadTakeOverOption
         */
        public int getReloadTakeOverOption() {
            return reloadTakeOverOption;
        }

        /**
         * Set reloadTakeOverOption
         */
        public void setReloadTakeOverOption(int reloadTakeOverOption) {
            this.reloadTakeOverOption = reloadTakeOverOption;
        }
    }


    /**
     * Created once per request; calling the Body setters before execution changes what
     * loadDataFromNetwork sends.
     */
    Body body;

    public AutoReloadTakeoverPostModel(String giftCardId, int reloadTakeOverOption) {
        super(String.class, WawaMobileGatewayService.class);
        body = new Body(giftCardId, reloadTakeOverOption);
    }

    @Override
    public String loadDataFromNetwork() {
        // The content type is passed as an explicit argument alongside the auth token from the
        // base request.
        return getService().setReloadTakeoverSelection(getAuthToken(), "application/json", body);
    }

    /**
     * Only a signed-in user's token is accepted for this call.
     */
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

}
