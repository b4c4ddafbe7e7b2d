/*
 * Fetches security question data for a username alone, with no customer id. It passes the username
 * directly with the auth token to getSecurityQuestionAnswers1. It yields the same Container type
 * as the request that sends a body holding both a customer id and a username.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.SecurityQuestionModel;

public class WawaGetSecurityQAList1 extends AppDefaultRetrofitSpiceRequest<SecurityQuestionModel.Container, WawaMobileGatewayService> {

    private String username;

    public WawaGetSecurityQAList1( String username) {
        super(SecurityQuestionModel.Container.class, WawaMobileGatewayService.class);

        this.username = username;
    }

    @Override
    public SecurityQuestionModel.Container loadDataFromNetwork() {
        return getService().getSecurityQuestionAnswers1(getAuthToken(),  username);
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
