/*
 * Fetches a user's security questions by sending a body object that holds the customer id and
 * username. The body is created with the request, filled once by the constructor and sent as is by
 * loadDataFromNetwork. Each instance therefore always asks about the same user, and a user access
 * token is required.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.SecurityQuestionModel;

public class WawaGetSecurityQAList extends AppDefaultRetrofitSpiceRequest<SecurityQuestionModel.Container, WawaMobileGatewayService> {
    private WawaMobileGatewayService.WawaSecQuestionsGetData securityQuestionData = new WawaMobileGatewayService.WawaSecQuestionsGetData();

    public WawaGetSecurityQAList(String customerId, String username) {
        super(SecurityQuestionModel.Container.class, WawaMobileGatewayService.class);
        this.securityQuestionData.customerID = customerId;
        this.securityQuestionData.username = username;
    }

    @Override
    public SecurityQuestionModel.Container loadDataFromNetwork() {
        return getService().getSecurityQuestions(getAuthToken(), securityQuestionData);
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
