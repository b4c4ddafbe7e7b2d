/*
 * Sends a new password with a guest token and returns the resulting access object. The account id
 * travels in the body's qnToken field next to the password, and the customer id goes alongside as
 * a separate argument. The endpoint is chosen at run time by whether a user name was supplied.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.PingFederateAccessObject;

public class WawaCustomerChangePassword extends
        AppDefaultRetrofitSpiceRequest<PingFederateAccessObject, WawaMobileGatewayService> {

    private WawaMobileGatewayService.ChangePasswordData changePasswordData = new WawaMobileGatewayService.ChangePasswordData();

    private String userName;
    private String customerId;

    public WawaCustomerChangePassword(String customerId, String userName, String accountId,
                                      String password) {
        super(PingFederateAccessObject.class, WawaMobileGatewayService.class);

        changePasswordData.qnToken = accountId;
        changePasswordData.password = password;
        this.userName = userName;
        this.customerId = customerId;
    }

    @Override
    public PingFederateAccessObject loadDataFromNetwork() {
        new StringBuilder("Call change password webservice. accountID=").append(changePasswordData.qnToken);
        // A non-null userName, even an empty string, selects the call that includes it. A null
        // userName selects changePassword1, which sends only the customer id and the body.
        if(userName!=null) {
            return getService().changePassword(getAuthToken(), customerId, userName,changePasswordData);
        }else {
            return getService().changePassword1(getAuthToken(), customerId,changePasswordData);
        }

    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return false;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        return true;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return false;
    }
}
