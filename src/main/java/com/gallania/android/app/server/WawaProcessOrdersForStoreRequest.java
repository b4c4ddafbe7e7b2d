/*
 * Sends one process-orders call for a store and customer to the mobile gateway service and returns
 * the response tagged with that store number. The constructor packs both values into a request
 * model, and loadDataFromNetwork sends it with the auth token. The three flag methods state that a
 * user access token is needed, with no guest token or device id.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.ProcessOrdersRequestModel;
import com.gallania.android.app.models.ProcessOrdersResponse;

public class WawaProcessOrdersForStoreRequest extends AppDefaultRetrofitSpiceRequest<ProcessOrdersResponse, WawaMobileGatewayService> {

    private ProcessOrdersRequestModel processOrdersRequest;

    public WawaProcessOrdersForStoreRequest(String storeNumber, String customerId) {
        super(ProcessOrdersResponse.class, WawaMobileGatewayService.class);
        processOrdersRequest = new ProcessOrdersRequestModel(storeNumber, customerId);
    }

    public String getAssociatedStoreNumber() {
        return this.processOrdersRequest != null ? this.processOrdersRequest.getStoreNumber() : null;
    }

    @Override
    public ProcessOrdersResponse loadDataFromNetwork() {
        ProcessOrdersResponse response = getService().processOrdersForStore(getAuthToken(), processOrdersRequest);
        // Copies the store number onto the response so whoever receives the result can tell which
        // store it answers.
        response.setStoreNumber(processOrdersRequest.getStoreNumber());
        return response;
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
