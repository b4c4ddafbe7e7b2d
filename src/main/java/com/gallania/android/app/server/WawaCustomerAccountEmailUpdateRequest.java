/*
 * Changes a customer's account email through the gateway with the user access token. The body
 * carries the customer ID together with both the current and the new address, and the result is a
 * StatusModel.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

public class WawaCustomerAccountEmailUpdateRequest extends
        AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {
    /**
     * Built at field initialization and filled by the constructor; both addresses are sent as
     * given.
     */
    private WawaMobileGatewayService.UpdateCustomerAccountEmail updateCustomerAccountEmail = new WawaMobileGatewayService.UpdateCustomerAccountEmail();

    public WawaCustomerAccountEmailUpdateRequest(
            String customerID, String currentEmailAddress,
            String updatedEmailAddress) {
        super(StatusModel.class, WawaMobileGatewayService.class);
        updateCustomerAccountEmail.customerID = customerID;
        updateCustomerAccountEmail.currentEmailAddress = currentEmailAddress;
        updateCustomerAccountEmail.updatedEmailAddress = updatedEmailAddress;
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        return getService().updateCustomerAccountEmail(getAuthToken(),
                updateCustomerAccountEmail);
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
}
